/*
 * A serializable pair of strings with no checks. Either part may be null, and nothing here keeps
 * names unique within a collection of pairs.
 */
package com.telsaria.addon.bproc.entity;

import java.io.Serializable;

/**
 * A name/value pair set on a BPMN element in the modeler.
 */
public class ExtensionProperty implements Serializable {
    private static final long serialVersionUID = 4801335762907353212L;

    protected String name;
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
