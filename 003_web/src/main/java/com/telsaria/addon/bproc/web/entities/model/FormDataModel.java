/*
 * Describes a form as one aggregate made of a FormType and a FormOpenMode, a screen id, a business
 * key, and four child lists for fields, outcomes, parameters and output variables. Scalar setters
 * store the value and call propertyChanged only when InstanceUtils.propertyValueEquals sees a
 * difference. The list getters hand out the live list, so callers that add or remove items change
 * the model directly and this class makes no propertyChanged call for that. Only replacing a whole
 * list through its setter goes through the change check.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_FormDataModel")
public class FormDataModel extends BaseUuidEntity implements CubaEnhanced {

    /**
     * There is no default, so type stays null until it is set, unlike the lists below.
     */
    @MetaProperty
    protected FormType type;

    @MetaProperty
    protected String screenId;

    /**
     * This also starts null, so callers that read it before the form is configured must handle
     * null.
     */
    @MetaProperty
    protected FormOpenMode openMode;

    @MetaProperty
    protected String businessKey;

    /**
     * Starts as an empty list so a fresh model can be appended to at once. The setter can still
     * replace it with null, and getFormFields then returns null.
     */
    @MetaProperty
    protected List<FormFieldModel> formFields = new ArrayList<>();

    @MetaProperty
    protected List<FormOutcomeModel> outcomes = new ArrayList<>();

    @MetaProperty
    protected List<FormParamModel> formParams = new ArrayList<>();

    /**
     * Starts empty rather than null, for the same reason as formFields.
     */
    @MetaProperty
    protected List<FormOutputVariableModel> outputVariables = new ArrayList<>();

    public FormType getType() {
        return type;
    }

    public void setType(FormType type) {
        FormType oldValue = getType();
        this.type = type;
        FormType newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        String oldValue = getScreenId();
        this.screenId = screenId;
        String newValue = getScreenId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("screenId", oldValue, newValue);
        }
    }

    public FormOpenMode getOpenMode() {
        return openMode;
    }

    public void setOpenMode(FormOpenMode openMode) {
        FormOpenMode oldValue = getOpenMode();
        this.openMode = openMode;
        FormOpenMode newValue = getOpenMode();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("openMode", oldValue, newValue);
        }
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        String oldValue = getBusinessKey();
        this.businessKey = businessKey;
        String newValue = getBusinessKey();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessKey", oldValue, newValue);
        }
    }

    public List<FormFieldModel> getFormFields() {
        return formFields;
    }

    /**
     * The new list is stored by reference, not copied, so later changes the caller makes to that
     * same list show up here.
     */
    public void setFormFields(List<FormFieldModel> formFields) {
        List<FormFieldModel> oldValue = getFormFields();
        this.formFields = formFields;
        List<FormFieldModel> newValue = getFormFields();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("formFields", oldValue, newValue);
        }
    }

    public List<FormOutcomeModel> getOutcomes() {
        return outcomes;
    }

    public void setOutcomes(List<FormOutcomeModel> outcomes) {
        List<FormOutcomeModel> oldValue = getOutcomes();
        this.outcomes = outcomes;
        List<FormOutcomeModel> newValue = getOutcomes();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outcomes", oldValue, newValue);
        }
    }

    public List<FormParamModel> getFormParams() {
        return formParams;
    }

    public void setFormParams(List<FormParamModel> formParams) {
        List<FormParamModel> oldValue = getFormParams();
        this.formParams = formParams;
        List<FormParamModel> newValue = getFormParams();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("formParams", oldValue, newValue);
        }
    }

    public List<FormOutputVariableModel> getOutputVariables() {
        return outputVariables;
    }

    /**
     * Like the other list setters, this passes the previous and the new list reference to
     * propertyChanged when they differ.
     */
    public void setOutputVariables(List<FormOutputVariableModel> outputVariables) {
        List<FormOutputVariableModel> oldValue = getOutputVariables();
        this.outputVariables = outputVariables;
        List<FormOutputVariableModel> newValue = getOutputVariables();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outputVariables", oldValue, newValue);
        }
    }
}
