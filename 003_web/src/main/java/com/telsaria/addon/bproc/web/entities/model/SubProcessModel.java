/*
 * Holds the editable properties of a sub-process: identifier, name, multi-instance loop settings,
 * execution listeners, an async flag and documentation. Each setter reads the old value through
 * the getter, stores the new one and calls propertyChanged only when
 * InstanceUtils.propertyValueEquals reports a difference. The implemented interfaces expose the
 * identifier, the loop settings and the listeners to code that works on any model with those
 * properties.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.List;

@MetaClass(name = "bproc_SubProcessModel")
public class SubProcessModel extends BaseUuidEntity implements HasBusinessId, HasMultiInstanceLoopCharacteristics, HasExecutionListeners, CubaEnhanced {

    /**
     * Mandatory only in the metadata; setBusinessId still accepts null.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    /**
     * Starts as false rather than null, so a new model reads as not asynchronous; setAsync(null)
     * is still accepted and getAsync then returns null.
     */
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
    public MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics() {
        return multiInstanceLoopCharacteristics;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        // Replacing the loop characteristics object is reported; edits made inside the existing
        // object are not seen here.
        MultiInstanceLoopCharacteristicsModel oldValue = getMultiInstanceLoopCharacteristics();
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
        MultiInstanceLoopCharacteristicsModel newValue = getMultiInstanceLoopCharacteristics();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceLoopCharacteristics", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        // The caller gets the stored list itself, which may be null, and changes made to it bypass
        // setExecutionListeners and its change event.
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

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        // Because the field starts as false, calling setAsync(false) on a new instance raises no
        // event, while setAsync(true) raises one with old value false and new value true.
        Boolean oldValue = getAsync();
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
