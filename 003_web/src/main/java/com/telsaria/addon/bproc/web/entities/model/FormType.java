/*
 * Lists the kinds of form, each with a lowercase hyphenated string id.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum FormType implements EnumClass<String> {

    NO_FORM("no-form"),
    INPUT_DIALOG("input-dialog"),
    CUBA_SCREEN("cuba-screen"),
    CUSTOM("custom");

    protected String id;

    FormType(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static FormType fromId(String id) {
        for (FormType value : FormType.values()) {
            if (value.getId().equals(id)) {
                return value;
            }
        }
        return null;
    }
}
