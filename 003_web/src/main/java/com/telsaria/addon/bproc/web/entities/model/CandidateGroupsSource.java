/*
 * Names three ways candidate groups can be supplied and converts a stored id string back to its
 * constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum CandidateGroupsSource implements EnumClass<String> {
    USER_GROUPS("userGroups"),
    USER_GROUP_LIST_PROVIDER("userGroupsListProvider"),
    EXPRESSION("expression");

    private String id;

    CandidateGroupsSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public static CandidateGroupsSource fromId(String id) {
        for (CandidateGroupsSource t : CandidateGroupsSource.values()) {
            // Objects.equals lets a null id through without error; since every constant has a
            // non-null id, null and unknown ids return null, while "expression" returns
            // EXPRESSION.
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
