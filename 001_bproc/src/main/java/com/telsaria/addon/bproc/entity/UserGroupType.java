/*
 * Enumerates three kinds of user group, each persisted by a one-letter string id.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum UserGroupType implements EnumClass<String> {

    ROLES("r"),
    USERS("u"),
    ALL_USERS("a");

    private String id;

    UserGroupType(String value) {
        this.id = value;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Linear scan over every constant; an unknown or null id returns null rather than throwing.
     */
    @Nullable
    public static UserGroupType fromId(String id) {
        for (UserGroupType at : UserGroupType.values()) {
            if (at.getId().equals(id)) {
                return at;
            }
        }
        return null;
    }
}
