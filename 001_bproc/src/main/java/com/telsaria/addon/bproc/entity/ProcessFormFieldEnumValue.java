/*
 * Carries one choice of an enum form field as a plain serializable pair of strings; nothing checks
 * them, so value or caption may be null and two options may share a value.
 */
package com.telsaria.addon.bproc.entity;

import java.io.Serializable;

/**
 * One option of an enum form field: the value stored in the variable and the caption shown.
 */
public class ProcessFormFieldEnumValue implements Serializable {
    private static final long serialVersionUID = -3460151379036557214L;

    protected String value;
    protected String caption;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
