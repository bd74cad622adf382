/*
 * Names three ways candidate users can be supplied and converts a stored id string back to its
 * constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum CandidateUsersSource implements EnumClass<String> {
    USERS("users"),
    USER_LIST_PROVIDER("userListProvider"),
    EXPRESSION("expression");

    private String id;

    CandidateUsersSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public static CandidateUsersSource fromId(String id) {
        for (CandidateUsersSource t : CandidateUsersSource.values()) {
            // Since every constant has a non-null id, a null or unknown id returns null, while
            // "userListProvider" returns USER_LIST_PROVIDER.
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
