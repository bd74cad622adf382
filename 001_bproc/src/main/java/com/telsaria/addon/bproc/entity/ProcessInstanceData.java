/*
 * Holds a process instance record: its own id, the id, key, name and version of its definition,
 * deployment id, business key, start and end times, a duration, the starting user, a suspended
 * flag and a tenant identifier, registered as bproc_ProcessInstanceData. Every setter here,
 * setSuspended included, reads the old value through its getter, assigns, reads the new value and
 * calls the inherited propertyChanged only when InstanceUtils.propertyValueEquals finds them
 * different. The fields are independent of one another. Nothing in this class derives the duration
 * from the two times or keeps the definition fields in step with processDefinitionId.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.Date;

import javax.persistence.Id;

/**
 * The instance name formats the definition key and the instance id into "%s %s", so key "order"
 * with id "42" reads "order 42".
 */
@NamePattern("%s %s|processDefinitionKey,id")
@MetaClass(name = "bproc_ProcessInstanceData")
public class ProcessInstanceData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    /**
     * Fixed serialization version identifier. Changing it stops instances serialized under the old
     * value from deserializing.
     */
    private static final long serialVersionUID = -886363477959066493L;

    /**
     * String primary key, marked mandatory in the metadata and returned by the overriding getId.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    /**
     * Definition details are stored as separate plain fields rather than as a reference to a
     * ProcessDefinitionData object. Each one has to be set on its own, and nothing here checks
     * them against each other.
     */
    @MetaProperty
    protected String processDefinitionId;

    @MetaProperty
    protected String processDefinitionKey;

    @MetaProperty
    protected String processDefinitionName;

    @MetaProperty
    protected Integer processDefinitionVersion;

    @MetaProperty
    protected String deploymentId;

    @MetaProperty
    protected String businessKey;

    @MetaProperty
    protected Date startTime;
    @MetaProperty
    protected Date endTime;

    /**
     * Boxed Long, set only through setDurationInMillis. Example: with startTime and endTime 1500
     * ms apart, this still holds null until 1500 is set explicitly.
     */
    @MetaProperty
    protected Long durationInMillis;

    @MetaProperty
    protected String startUserId;

    /**
     * Starts as false. Unlike the flag on ProcessDefinitionData, it is a metadata property, and
     * its setter raises change events.
     */
    @MetaProperty
    protected Boolean suspended = false;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    /**
     * Example: moving from version 1 to 2 calls propertyChanged("processDefinitionVersion", 1, 2),
     * and setting 2 again calls nothing.
     */
    public void setProcessDefinitionVersion(Integer processDefinitionVersion) {
        Integer __prev = getProcessDefinitionVersion();
        this.processDefinitionVersion = processDefinitionVersion;
        Integer __new = getProcessDefinitionVersion();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionVersion", __prev, __new);
        }
    }

    public Integer getProcessDefinitionVersion() {
        return processDefinitionVersion;
    }


    public void setDeploymentId(String deploymentId) {
        String __prev = getDeploymentId();
        this.deploymentId = deploymentId;
        String __new = getDeploymentId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("deploymentId", __prev, __new);
        }
    }

    public String getDeploymentId() {
        return deploymentId;
    }


    public void setBusinessKey(String businessKey) {
        String __prev = getBusinessKey();
        this.businessKey = businessKey;
        String __new = getBusinessKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("businessKey", __prev, __new);
        }
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setStartTime(Date startTime) {
        Date __prev = getStartTime();
        this.startTime = startTime;
        Date __new = getStartTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("startTime", __prev, __new);
        }
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartUserId(String startUserId) {
        String __prev = getStartUserId();
        this.startUserId = startUserId;
        String __new = getStartUserId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("startUserId", __prev, __new);
        }
    }

    public String getStartUserId() {
        return startUserId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The id uses the same compare-and-notify path as other properties, and nothing here stops an
     * assigned id from being replaced.
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        String __prev = getProcessDefinitionId();
        this.processDefinitionId = processDefinitionId;
        String __new = getProcessDefinitionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionId", __prev, __new);
        }
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        String __prev = getProcessDefinitionName();
        this.processDefinitionName = processDefinitionName;
        String __new = getProcessDefinitionName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionName", __prev, __new);
        }
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        String __prev = getProcessDefinitionKey();
        this.processDefinitionKey = processDefinitionKey;
        String __new = getProcessDefinitionKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionKey", __prev, __new);
        }
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    /**
     * On a new instance, setSuspended(true) reports the change from the initial false to true, and
     * setSuspended(false) right after reports it back.
     */
    public void setSuspended(Boolean suspended) {
        Boolean __prev = getSuspended();
        this.suspended = suspended;
        Boolean __new = getSuspended();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("suspended", __prev, __new);
        }
    }


    public Date getEndTime() {
        return endTime;
    }

    /**
     * Only endTime changes here. durationInMillis keeps its previous value until it is set
     * separately.
     */
    public void setEndTime(Date endTime) {
        Date __prev = getEndTime();
        this.endTime = endTime;
        Date __new = getEndTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("endTime", __prev, __new);
        }
    }

    public Long getDurationInMillis() {
        return durationInMillis;
    }

    /**
     * Stored exactly as given, with no check that it matches endTime minus startTime or is
     * non-negative.
     */
    public void setDurationInMillis(Long durationInMillis) {
        Long __prev = getDurationInMillis();
        this.durationInMillis = durationInMillis;
        Long __new = getDurationInMillis();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("durationInMillis", __prev, __new);
        }
    }

    /**
     * Supplies the tenant identifier required by TenantEntity.
     */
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
