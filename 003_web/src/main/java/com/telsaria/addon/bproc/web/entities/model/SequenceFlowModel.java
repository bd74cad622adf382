package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

import java.util.List;

/**
 * Non-persistent model entity (MetaClass, not JPA); its displayed instance name comes from the
 * name property only.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_SequenceFlowModel")
public class SequenceFlowModel extends BaseUuidEntity implements HasBusinessId, HasExecutionListeners {

    /**
     * The only property marked mandatory in metadata; every other one may stay null.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * conditionExpression and conditionDetails are separate fields; nothing in this class keeps
     * them consistent with each other.
     */
    @MetaProperty
    protected String conditionExpression;

    @MetaProperty
    protected ConditionDetailsModel conditionDetails;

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
        this.businessId = businessId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConditionExpression() {
        return conditionExpression;
    }

    public void setConditionExpression(String conditionExpression) {
        this.conditionExpression = conditionExpression;
    }

    public ConditionDetailsModel getConditionDetails() {
        return conditionDetails;
    }

    public void setConditionDetails(ConditionDetailsModel conditionDetails) {
        this.conditionDetails = conditionDetails;
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        // Returns the stored list itself, or null when it was never set, since the field has no
        // initial value.
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        this.executionListeners = executionListeners;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }
}
