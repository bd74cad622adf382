/*
 * Lists the three ways collectionSource in MultiInstanceLoopCharacteristicsModel can be given,
 * each tied to a fixed string id that getId returns and fromId resolves back to the constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum MultiAssigneeSource implements EnumClass<String> {
    EXPRESSION("expression"),
    PROCESS_VARIABLE("processVariable"),
    USER_LIST_PROVIDER("userListProvider");

    private String id;

    MultiAssigneeSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The match is exact and case-sensitive, so "processVariable" gives PROCESS_VARIABLE, while
     * "ProcessVariable" or null gives null.
     */
    public static MultiAssigneeSource fromId(String id) {
        for (MultiAssigneeSource t : MultiAssigneeSource.values()) {
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
