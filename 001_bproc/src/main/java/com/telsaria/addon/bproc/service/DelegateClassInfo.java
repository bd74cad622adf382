/*
 * Serializable holder that pairs a delegate or listener class name with the names of its
 * Expression fields. Both values are set and read through plain accessors, and the list is stored
 * as given, not copied.
 */
package com.telsaria.addon.bproc.service;

import java.io.Serializable;
import java.util.List;

/**
 * A delegate or listener class found on the class path, with the names of its Expression fields
 * (the fields the modeler can inject).
 */
public class DelegateClassInfo implements Serializable {
    private static final long serialVersionUID = 5093962815238165722L;

    protected String className;
    protected List<String> expressionFieldNames;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<String> getExpressionFieldNames() {
        return expressionFieldNames;
    }

    public void setExpressionFieldNames(List<String> expressionFieldNames) {
        this.expressionFieldNames = expressionFieldNames;
    }
}
