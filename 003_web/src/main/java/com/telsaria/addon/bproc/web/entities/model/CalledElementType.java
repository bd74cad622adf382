/*
 * Defines the two ways a called element can be identified, each backed by a lowercase id string,
 * and maps a stored id back to its constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum CalledElementType implements EnumClass<String> {
    KEY("key"),
    ID("id");

    private String id;

    CalledElementType(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static CalledElementType fromId(String id) {
        for (CalledElementType value : values()) {
            // The comparison is value.getId().equals(id), so a null id or an unknown one such as
            // "Key" matches nothing and yields null.
            if (value.getId().equals(id))
                return value;
        }
        return null;
    }
}
