/*
 * Holds the editable properties of a call activity: the called element and whether it is matched
 * by key or id, business key handling, variable inheritance, multi-instance settings, input and
 * output bindings, execution listeners, an async flag and documentation. Every setter follows the
 * same pattern: read the old value through the getter, assign, read the new value back, and call
 * propertyChanged only when InstanceUtils.propertyValueEquals finds them different. Through
 * HasBusinessId, HasMultiInstanceLoopCharacteristics and HasExecutionListeners, shared code can
 * reach this model's identifier, loop settings and listeners the same way it does for other
 * element models.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

/**
 * The display name joins name and businessId, for example name Invoice and id call1 give "Invoice
 * (call1)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_CallActivityModel")
public class CallActivityModel extends BaseUuidEntity implements HasBusinessId,
        HasMultiInstanceLoopCharacteristics, HasExecutionListeners, CubaEnhanced {

    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String calledElement;

    /**
     * Defaults to KEY, so a new instance has a non-null type until setCalledElementType is called,
     * which also accepts null.
     */
    @MetaProperty
    protected CalledElementType calledElementType = CalledElementType.KEY;

    @MetaProperty
    protected String businessKey;

    /**
     * The two inherit flags and async start as false instead of null; their setters still accept
     * null, so readers of these Boolean getters should check before unboxing.
     */
    @MetaProperty
    protected Boolean inheritBusinessKey = false;

    @MetaProperty
    protected Boolean inheritVariables = false;

    /**
     * Null until set; there is no default loop configuration.
     */
    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    /**
     * Both binding lists start empty and mutable, so callers can add to getInBindings() directly;
     * executionListeners starts as null instead, so the two kinds of list need different handling.
     */
    @MetaProperty
    protected List<InOutBindingModel> inBindings = new ArrayList<>();

    @MetaProperty
    protected List<InOutBindingModel> outBindings = new ArrayList<>();

    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected Boolean async = false;

    @MetaProperty
    protected String documentation;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // Old and new values are read through the getter, so an overriding getter changes what is
        // compared.
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        // Only a real difference triggers propertyChanged; setting the same id again only repeats
        // the assignment.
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
    public MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics() {
        return multiInstanceLoopCharacteristics;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        // Replacing the loop characteristics object is reported, but changing fields inside the
        // current object goes through that object's own setters, not this one.
        MultiInstanceLoopCharacteristicsModel oldValue = getMultiInstanceLoopCharacteristics();
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
        MultiInstanceLoopCharacteristicsModel newValue = getMultiInstanceLoopCharacteristics();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceLoopCharacteristics", oldValue, newValue);
        }
    }

    public CalledElementType getCalledElementType() {
        return calledElementType;
    }

    public void setCalledElementType(CalledElementType calledElementType) {
        // Passing null here removes the KEY default and is reported as a change from KEY to null.
        CalledElementType oldValue = getCalledElementType();
        this.calledElementType = calledElementType;
        CalledElementType newValue = getCalledElementType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("calledElementType", oldValue, newValue);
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

    public Boolean getInheritBusinessKey() {
        return inheritBusinessKey;
    }

    public void setInheritBusinessKey(Boolean inheritBusinessKey) {
        Boolean oldValue = getInheritBusinessKey();
        this.inheritBusinessKey = inheritBusinessKey;
        Boolean newValue = getInheritBusinessKey();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("inheritBusinessKey", oldValue, newValue);
        }
    }

    public Boolean getInheritVariables() {
        return inheritVariables;
    }

    public void setInheritVariables(Boolean inheritVariables) {
        Boolean oldValue = getInheritVariables();
        this.inheritVariables = inheritVariables;
        Boolean newValue = getInheritVariables();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("inheritVariables", oldValue, newValue);
        }
    }

    public List<InOutBindingModel> getInBindings() {
        return inBindings;
    }

    public void setInBindings(List<InOutBindingModel> inBindings) {
        List<InOutBindingModel> oldValue = getInBindings();
        // Swapping the list reference is reported, but adding a binding to the list from
        // getInBindings() changes it in place without any event here.
        this.inBindings = inBindings;
        List<InOutBindingModel> newValue = getInBindings();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("inBindings", oldValue, newValue);
        }
    }

    public List<InOutBindingModel> getOutBindings() {
        return outBindings;
    }

    public void setOutBindings(List<InOutBindingModel> outBindings) {
        List<InOutBindingModel> oldValue = getOutBindings();
        // Setting null replaces the initial empty list, after which getOutBindings() returns null.
        this.outBindings = outBindings;
        List<InOutBindingModel> newValue = getOutBindings();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outBindings", oldValue, newValue);
        }
    }

    public String getCalledElement() {
        return calledElement;
    }

    public void setCalledElement(String calledElement) {
        String oldValue = getCalledElement();
        this.calledElement = calledElement;
        String newValue = getCalledElement();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("calledElement", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        // Assigning a different list is reported; in-place edits to the current list are not.
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
        }
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        Boolean oldValue = getAsync();
        // On a new instance, setAsync(false) compares false with the default false, so no change
        // is reported as long as propertyValueEquals treats equal Booleans as equal.
        this.async = async;
        Boolean newValue = getAsync();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("async", oldValue, newValue);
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

}
