/*
 * Names one process variable and its Java type, with an optional link to the outcome that sets it.
 */
package com.telsaria.addon.bproc.form;

import java.io.Serializable;

/**
 * A process variable a screen form sets, with its Java type; outcome is the outcome that sets it,
 * or null when the form sets it whatever the outcome.
 */
public class FormOutputVariable implements Serializable {
    private static final long serialVersionUID = -2446781062155722270L;

    protected String name;
    /**
     * A Class object rather than a type name, so deserializing an instance needs that class to be
     * available.
     */
    protected Class<?> type;
    protected FormOutcome outcome;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public FormOutcome getOutcome() {
        return outcome;
    }

    public void setOutcome(FormOutcome outcome) {
        this.outcome = outcome;
    }
}
