/*
 * Holds a form definition as plain serializable data. type and openMode are kept as strings, and
 * the nested lists carry fields, outcome buttons, screen parameters, output variables and allowed
 * process keys. Nothing here validates the strings or checks that businessKey names an existing
 * field.
 */
package com.telsaria.addon.bproc.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The form of a start event or user task, as defined in the modeler, or the definition of a
 * screen form. type is a form type id ("no-form", "input-dialog", "cuba-screen", "custom") and
 * openMode an open mode name ("DIALOG", "THIS_TAB", "NEW_TAB"). businessKey is the id of the
 * start form field whose value becomes the business key. An empty allowedProcessKeys allows every
 * process.
 */
public class FormData implements Serializable {
    private static final long serialVersionUID = 3305546306377006424L;

    /**
     * Kept as a plain string; any id, known or not, is stored without a check.
     */
    protected String type;
    protected String screenId;
    protected String openMode;
    protected String businessKey;
    /**
     * Every list starts empty, so a freshly built instance never returns null from its getters;
     * only a setter passed null makes one null.
     */
    protected List<FormField> fields = new ArrayList<>();
    protected List<FormOutcome> outcomes = new ArrayList<>();
    protected List<FormParam> formParams = new ArrayList<>();
    protected List<FormOutputVariable> outputVariables = new ArrayList<>();
    protected List<String> allowedProcessKeys = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public List<FormField> getFields() {
        return fields;
    }

    /**
     * Stores the given list itself, not a copy, so later changes made through the caller's
     * reference or through getFields show up here.
     */
    public void setFields(List<FormField> fields) {
        this.fields = fields;
    }

    public List<FormOutcome> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(List<FormOutcome> outcomes) {
        this.outcomes = outcomes;
    }

    public List<FormParam> getFormParams() {
        return formParams;
    }

    public void setFormParams(List<FormParam> formParams) {
        this.formParams = formParams;
    }

    public List<FormOutputVariable> getOutputVariables() {
        return outputVariables;
    }

    public void setOutputVariables(List<FormOutputVariable> outputVariables) {
        this.outputVariables = outputVariables;
    }

    public List<String> getAllowedProcessKeys() {
        return allowedProcessKeys;
    }

    /**
     * Passing null here differs from passing an empty list: the getter then returns null, and only
     * the empty list is documented as allowing every process.
     */
    public void setAllowedProcessKeys(List<String> allowedProcessKeys) {
        this.allowedProcessKeys = allowedProcessKeys;
    }
}
