/*
 * Carries one recorded decision evaluation as an @MetaClass entity. It holds the decision
 * definition, deployment, process instance, execution and activity involved, the start and end
 * times, a failure flag, and the recorded detail as one JSON string. decisionKey, decisionName and
 * decisionVersion describe the decision itself alongside its definition id. Every setter reads the
 * old value, assigns, re-reads, and fires propertyChanged only when
 * InstanceUtils.propertyValueEquals finds a difference. tenantId backs TenantEntity.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.Date;

import javax.persistence.Id;

/**
 * One evaluation of a decision table. instanceId is the process instance id; executionJson holds
 * the inputs, matched rules and outputs as the engine recorded them.
 */
@MetaClass(name = "bproc_DmnHistoricDecisionExecutionData")
public class DmnHistoricDecisionExecutionData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    private static final long serialVersionUID = -5372617708318459217L;

    /**
     * Mandatory string id, returned by the overridden getId.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String decisionDefinitionId;

    @MetaProperty
    protected String deploymentId;

    /**
     * startTime and endTime are independent Dates. Nothing checks that endTime is not before
     * startTime, and either may be null.
     */
    @MetaProperty
    protected Date startTime;

    @MetaProperty
    protected Date endTime;

    @MetaProperty
    protected String instanceId;

    @MetaProperty
    protected String executionId;

    @MetaProperty
    protected String activityId;

    @MetaProperty
    protected String scopeType;

    /**
     * A Boolean, so it has three states, with null meaning not set. Unboxing it directly to
     * boolean throws NullPointerException when it is null.
     */
    @MetaProperty
    protected Boolean failed;

    /**
     * Kept as raw JSON text, and nothing in this class parses it.
     */
    @MetaProperty
    protected String executionJson;

    @MetaProperty
    protected String decisionKey;

    @MetaProperty
    protected String decisionName;

    /**
     * Held as a String here, while DmnDecisionTableData keeps its version as an Integer, so
     * comparing the two needs a conversion.
     */
    @MetaProperty
    protected String decisionVersion;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Example: on a fresh instance, setId("d1") changes null to "d1" and fires
     * propertyChanged("id", null, "d1"), while a second setId("d1") fires nothing.
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    public String getDecisionDefinitionId() {
        return decisionDefinitionId;
    }

    public void setDecisionDefinitionId(String decisionDefinitionId) {
        String __prev = getDecisionDefinitionId();
        this.decisionDefinitionId = decisionDefinitionId;
        String __new = getDecisionDefinitionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("decisionDefinitionId", __prev, __new);
        }
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId) {
        String __prev = getDeploymentId();
        this.deploymentId = deploymentId;
        String __new = getDeploymentId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("deploymentId", __prev, __new);
        }
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's Date object itself. Changing that Date afterwards alters this entity
     * without any propertyChanged call.
     */
    public void setStartTime(Date startTime) {
        Date __prev = getStartTime();
        this.startTime = startTime;
        Date __new = getStartTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("startTime", __prev, __new);
        }
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        Date __prev = getEndTime();
        this.endTime = endTime;
        Date __new = getEndTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("endTime", __prev, __new);
        }
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        String __prev = getInstanceId();
        this.instanceId = instanceId;
        String __new = getInstanceId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("instanceId", __prev, __new);
        }
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        String __prev = getExecutionId();
        this.executionId = executionId;
        String __new = getExecutionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("executionId", __prev, __new);
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        String __prev = getActivityId();
        this.activityId = activityId;
        String __new = getActivityId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("activityId", __prev, __new);
        }
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        String __prev = getScopeType();
        this.scopeType = scopeType;
        String __new = getScopeType();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("scopeType", __prev, __new);
        }
    }

    public Boolean getFailed() {
        return failed;
    }

    /**
     * Example: on a new instance, setFailed(true) changes null to true and fires
     * propertyChanged("failed", null, true).
     */
    public void setFailed(Boolean failed) {
        Boolean __prev = getFailed();
        this.failed = failed;
        Boolean __new = getFailed();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("failed", __prev, __new);
        }
    }

    public String getExecutionJson() {
        return executionJson;
    }

    /**
     * The whole JSON string is compared, and when it differs both the old and the new full text
     * are passed to propertyChanged.
     */
    public void setExecutionJson(String executionJson) {
        String __prev = getExecutionJson();
        this.executionJson = executionJson;
        String __new = getExecutionJson();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("executionJson", __prev, __new);
        }
    }

    public String getDecisionKey() {
        return decisionKey;
    }

    public void setDecisionKey(String decisionKey) {
        String __prev = getDecisionKey();
        this.decisionKey = decisionKey;
        String __new = getDecisionKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("decisionKey", __prev, __new);
        }
    }

    public String getDecisionName() {
        return decisionName;
    }

    public void setDecisionName(String decisionName) {
        String __prev = getDecisionName();
        this.decisionName = decisionName;
        String __new = getDecisionName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("decisionName", __prev, __new);
        }
    }

    public String getDecisionVersion() {
        return decisionVersion;
    }

    public void setDecisionVersion(String decisionVersion) {
        String __prev = getDecisionVersion();
        this.decisionVersion = decisionVersion;
        String __new = getDecisionVersion();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("decisionVersion", __prev, __new);
        }
    }

    /**
     * Implements TenantEntity from the system-level tenantId field.
     */
    @Override
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        String __prev = getTenantId();
        this.tenantId = tenantId;
        String __new = getTenantId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("tenantId", __prev, __new);
        }
    }
}
