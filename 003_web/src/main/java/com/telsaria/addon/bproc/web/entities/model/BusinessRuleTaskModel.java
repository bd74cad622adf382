/*
 * Holds the editable properties of a business rule task as a meta-class entity: an identifier, a
 * display name, an async flag, documentation text, execution listeners and field entries. Each
 * setter reads the old value through its getter, stores the new one, reads it back through the
 * getter, and calls propertyChanged only when InstanceUtils.propertyValueEquals finds the two
 * values different. The HasBusinessId and HasExecutionListeners interfaces let code that handles
 * several element models read and write the identifier and the listener list without knowing this
 * class.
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
 * The instance name joins name and businessId, so a task named Check with id task1 is shown as
 * "Check (task1)".
 */
@MetaClass(name = "bproc_BusinessRuleTaskModel")
@NamePattern("%s (%s)|name,businessId")
public class BusinessRuleTaskModel extends BaseUuidEntity implements HasBusinessId, HasExecutionListeners, CubaEnhanced {

    /**
     * Marked mandatory in the metadata, but the setter itself accepts null and reports that as a
     * change.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Starts as false rather than null for a new instance, though setAsync(null) can still store
     * null.
     */
    @MetaProperty
    protected Boolean async = false;

    @MetaProperty
    protected String documentation;

    /**
     * Both lists start as null, so readers must handle a missing list before iterating.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected List<FieldModel> fields;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // Reading through the getter rather than the field means a subclass that overrides
        // getBusinessId also changes which old and new values are compared.
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        // Setting "task1" over "task1" stores the value again but, as long as propertyValueEquals
        // treats equal strings as equal, reports nothing.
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

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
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

    public List<FieldModel> getFields() {
        return fields;
    }

    public void setFields(List<FieldModel> fields) {
        List<FieldModel> oldValue = getFields();
        // Replaces the list reference; adding to or removing from the list returned by getFields
        // changes it in place without passing through this setter, so such edits report no change.
        this.fields = fields;
        List<FieldModel> newValue = getFields();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("fields", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        // As with fields, only assigning a different list is reported, not in-place edits to the
        // current one.
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
        }
    }
}
