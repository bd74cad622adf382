/*
 * Lists the three ways a form can be opened, each with a string id equal to its constant name.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

import javax.annotation.Nullable;

public enum FormOpenMode implements EnumClass<String> {

    DIALOG("DIALOG"),
    THIS_TAB("THIS_TAB"),
    NEW_TAB("NEW_TAB");

    private String id;

    private FormOpenMode(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static FormOpenMode fromId(String id) {
        for (FormOpenMode t : FormOpenMode.values()) {
            if (Objects.equals(t.id, id))
                return t;
        }
        return null;
    }
}
