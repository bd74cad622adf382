/*
 * Names the migration modes, each stored by a short text id that fromId maps back to its constant.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum ProcessInstanceMigrationMode implements EnumClass<String>{

    SIMPLE("sim"),
    STANDARD("sta");

    private String id;

    ProcessInstanceMigrationMode(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static ProcessInstanceMigrationMode fromId(String id) {
        for (ProcessInstanceMigrationMode value : ProcessInstanceMigrationMode.values()) {
            // id.equals is called on the argument, so a null id throws NullPointerException. "sta"
            // yields STANDARD, and an unknown id falls through to return null.
            if (id.equals(value.getId()))
                return value;
        }
        return null;
    }
}
