package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum AssigneeSource implements EnumClass<String> {
    EXPRESSION("expression"),
    PROCESS_VARIABLE("processVariable"),
    USER_PROVIDER("userProvider");

    private String id;

    AssigneeSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public static AssigneeSource fromId(String id) {
        for (AssigneeSource t : AssigneeSource.values()) {
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
