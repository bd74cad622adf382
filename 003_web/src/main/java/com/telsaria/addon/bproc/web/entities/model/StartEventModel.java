/*
 * Holds the editable properties of a start event: an identifier, a display name, form data,
 * message and signal references, a timer description, execution listeners, process variables and
 * documentation. Each property is a plain field with a getter and a setter. Every setter follows
 * the same pattern: read the old value through the getter, store the new one, read it back, and
 * call propertyChanged only when InstanceUtils.propertyValueEquals finds the two different. The
 * implemented interfaces let other code read and write the shared properties without knowing that
 * the object is a start event.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.List;

/**
 * The display name is built from the name property alone, so businessId never appears in it and an
 * unnamed event has no name to show.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_StartEventModel")
public class StartEventModel extends BaseUuidEntity implements HasBusinessId, HasFormData, HasExecutionListeners, HasMessageRefModel, HasSignalRefModel, HasTimerDescription, CubaEnhanced {

    /**
     * Marked mandatory in the entity metadata only; the setter below accepts null without any
     * check.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Like processVariables, this list field starts as null and its setter keeps the caller's list
     * reference, so readers must allow for null.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected FormDataModel formData;

    @MetaProperty
    protected MessageRefModel messageRefModel;

    @MetaProperty
    protected SignalRefModel signalRefModel;

    @MetaProperty
    protected TimerDescriptionModel timerDescription;

    @MetaProperty
    protected String documentation;

    /**
     * Like name and documentation, this property belongs to no implemented interface, so only code
     * that holds a StartEventModel can reach it.
     */
    @MetaProperty
    protected List<ProcessVariableModel> processVariables;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // Old and new values are both read through the getter, so the comparison matches what a
        // subclass overriding the getter would report; storing a value equal to the current one,
        // such as null over null, raises no change event.
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

    @Override
    public FormDataModel getFormData() {
        return formData;
    }

    @Override
    public void setFormData(FormDataModel formData) {
        FormDataModel oldValue = getFormData();
        this.formData = formData;
        FormDataModel newValue = getFormData();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("formData", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        // The stored list itself is returned, so adding to or removing from it changes this entity
        // without going through the setter and without any change event; pass a whole new list to
        // setExecutionListeners to have the change reported.
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
        }
    }

    @Override
    public MessageRefModel getMessageRefModel() {
        return messageRefModel;
    }

    @Override
    public void setMessageRefModel(MessageRefModel messageRefModel) {
        // Only replacing the message reference is reported here; later edits inside the same
        // MessageRefModel do not reach this entity's listeners.
        MessageRefModel oldValue = getMessageRefModel();
        this.messageRefModel = messageRefModel;
        MessageRefModel newValue = getMessageRefModel();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("messageRefModel", oldValue, newValue);
        }
    }

    @Override
    public SignalRefModel getSignalRefModel() {
        return signalRefModel;
    }

    @Override
    public void setSignalRefModel(SignalRefModel signalRefModel) {
        SignalRefModel oldValue = getSignalRefModel();
        this.signalRefModel = signalRefModel;
        SignalRefModel newValue = getSignalRefModel();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("signalRefModel", oldValue, newValue);
        }
    }

    @Override
    public TimerDescriptionModel getTimerDescription() {
        return timerDescription;
    }

    @Override
    public void setTimerDescription(TimerDescriptionModel timerDescription) {
        // Replacing the timer description raises an event here, but changing fields of the current
        // TimerDescriptionModel raises events on that object through its own setters, not on this
        // one.
        TimerDescriptionModel oldValue = getTimerDescription();
        this.timerDescription = timerDescription;
        TimerDescriptionModel newValue = getTimerDescription();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timerDescription", oldValue, newValue);
        }
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        String oldValue = getDocumentation();
        this.documentation = documentation;
        String newValue = getDocumentation();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("documentation", oldValue, newValue);
        }
    }

    public List<ProcessVariableModel> getProcessVariables() {
        return processVariables;
    }

    public void setProcessVariables(List<ProcessVariableModel> processVariables) {
        // As with execution listeners, an event fires only when a different list is set; mutating
        // the list returned by getProcessVariables goes unreported.
        List<ProcessVariableModel> oldValue = getProcessVariables();
        this.processVariables = processVariables;
        List<ProcessVariableModel> newValue = getProcessVariables();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("processVariables", oldValue, newValue);
        }
    }
}
