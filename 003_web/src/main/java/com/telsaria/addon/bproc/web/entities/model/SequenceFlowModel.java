/*
 * Holds the editable settings of one sequence flow: an identifier, a caption name, a condition
 * given either as an expression string or as a ConditionDetailsModel, attached execution
 * listeners, and free-text documentation. Every setter stores the new value, reads it back through
 * the getter, and calls the inherited propertyChanged only when InstanceUtils.propertyValueEquals
 * finds the old and new values different. Setting a value equal to the current one therefore
 * raises no event.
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
 * Captions are formatted from the name property alone, so businessId never shows in them.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_SequenceFlowModel")
public class SequenceFlowModel extends BaseUuidEntity implements HasBusinessId, HasExecutionListeners, CubaEnhanced {

    /**
     * Flagged mandatory in the metadata. This is the identifier that HasBusinessId exposes.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * conditionExpression and conditionDetails are separate properties, and no setter here keeps
     * them in step, so setting one leaves the other as it was.
     */
    @MetaProperty
    protected String conditionExpression;

    @MetaProperty
    protected ConditionDetailsModel conditionDetails;

    /**
     * The getter returns this list by reference. Adding or removing elements on it changes the
     * model without passing through setExecutionListeners, so no change event is raised for such
     * edits.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected String documentation;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // Old and new values are both read through the getter, so the event carries what the
        // getter reports. Calling setBusinessId("flow1") twice in a row raises one event, because
        // the second call compares equal.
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

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        String oldValue = getConditionExpression();
        this.conditionExpression = conditionExpression;
        String newValue = getConditionExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("conditionExpression", oldValue, newValue);
        }
    }

    public ConditionDetailsModel getConditionDetails() {
        return conditionDetails;
    }

    public void setConditionDetails(ConditionDetailsModel conditionDetails) {
        ConditionDetailsModel oldValue = getConditionDetails();
        this.conditionDetails = conditionDetails;
        ConditionDetailsModel newValue = getConditionDetails();
        // Whether two ConditionDetailsModel objects count as equal is decided by
        // InstanceUtils.propertyValueEquals, not by this class. Edits made inside the current
        // object do not come through here.
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("conditionDetails", oldValue, newValue);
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
