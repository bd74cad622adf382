/*
 * Lists the two signal scopes, each mapped to a string id that fromId turns back into the
 * constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum SignalDefinitionScope implements EnumClass<String> {
    GLOBAL("global"),
    PROCESS_INSTANCE("processInstance");

    protected String id;

    SignalDefinitionScope(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static SignalDefinitionScope fromId(String id) {
        for (SignalDefinitionScope value : values()) {
            if (value.getId().equals(id)) {
                return value;
            }
        }
        return null;
    }
}
