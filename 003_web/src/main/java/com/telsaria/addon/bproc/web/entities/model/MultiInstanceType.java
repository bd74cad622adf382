/*
 * Names the three loop modes, none, parallel and sequential, each tied to a lowercase string id
 * that getId returns and fromId resolves back.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum MultiInstanceType implements EnumClass<String> {
    NONE("none"),
    PARALLEL("parallel"),
    SEQUENTIAL("sequential");

    private String id;

    MultiInstanceType(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns null, not NONE, for an unknown or null id, for example fromId("Parallel").
     */
    public static MultiInstanceType fromId(String id) {
        for (MultiInstanceType t : MultiInstanceType.values()) {
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
