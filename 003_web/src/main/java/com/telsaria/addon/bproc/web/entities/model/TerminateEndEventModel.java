/*
 * Holds the editable properties of a terminate end event: identifier, name, execution listeners, a
 * terminateAll flag and documentation. Each setter reads the old value through the getter, stores
 * the new value and reports it through propertyChanged only when InstanceUtils.propertyValueEquals
 * finds a difference. Through HasBusinessId and HasExecutionListeners, shared code can handle this
 * event like the other element models.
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
 * The display name combines two properties; for example, name "End" and businessId "end_1" give
 * "End (end_1)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_TerminateEndEventModel")
public class TerminateEndEventModel extends BaseUuidEntity implements HasBusinessId, HasExecutionListeners, CubaEnhanced {

    /**
     * Mandatory in metadata only; nothing in setBusinessId refuses null or empty values.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Starts as null; the setter keeps the given list reference and the getter returns it, so
     * in-place edits raise no change event.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    /**
     * Defaults to false instead of null, so a new model reads as not terminating all;
     * setTerminateAll(null) is still allowed.
     */
    @MetaProperty
    protected Boolean terminateAll = false;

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
    public List<ExecutionListenerModel> getExecutionListeners() {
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

    public Boolean getTerminateAll() {
        return terminateAll;
    }

    public void setTerminateAll(Boolean terminateAll) {
        // Setting false on a new instance raises no event because the default is already false;
        // setting true then reports false as the old value.
        Boolean oldValue = getTerminateAll();
        this.terminateAll = terminateAll;
        Boolean newValue = getTerminateAll();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("terminateAll", oldValue, newValue);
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
