/*
 * Holds one named parameter for a screen form, with its value and a string saying where that value
 * comes from.
 */
package com.telsaria.addon.bproc.form;

import java.io.Serializable;

/**
 * A parameter passed to a screen form. valueSource is "directValue" (value is the value) or
 * "processVariable" (value names the variable to read, until the variable's value replaces it).
 */
public class FormParam implements Serializable {
    private static final long serialVersionUID = 7461196286473004358L;

    protected String name;
    protected Object value;
    /**
     * A plain string, not an enum; any other text is stored unchecked, and the meaning of value
     * changes with it.
     */
    protected String valueSource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getValueSource() {
        return valueSource;
    }

    public void setValueSource(String valueSource) {
        this.valueSource = valueSource;
    }
}
