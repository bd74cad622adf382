/*
 * Carries a user task's data as a string-keyed, tenant-aware meta class with no table mapping,
 * since it has @MetaClass and @MetaProperty but no @Entity or @Column. Every setter follows one
 * sequence: read the old value through the getter, assign the field, read the new value through
 * the getter, then call propertyChanged with the property name, old value and new value, but only
 * when InstanceUtils.propertyValueEquals reports a difference. Listeners therefore see one event
 * per real change and none when an equal value is assigned again. Writing a field directly instead
 * of through its setter skips the event.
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
 * A runtime or historic user task. suspended is filled for runtime tasks only; endTime,
 * durationInMillis and deleteReason for historic ones.
 */
@MetaClass(name = "bproc_TaskData")
public class TaskData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    private static final long serialVersionUID = -4410964843392536415L;

    /**
     * The task id as a string; mandatory in the metadata, though setId itself accepts null and
     * just reports the change.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String description;

    /**
     * Boxed, so null stays distinct from 0; nothing here limits the range.
     */
    @MetaProperty
    protected Integer priority;

    /**
     * owner and assignee are separate plain strings; nothing here keeps them consistent with each
     * other or with claimTime.
     */
    @MetaProperty
    protected String owner;

    @MetaProperty
    protected String assignee;

    @MetaProperty
    protected String processInstanceId;

    @MetaProperty
    protected String executionId;

    @MetaProperty
    protected String processDefinitionId;

    @MetaProperty
    protected String taskDefinitionKey;

    /**
     * The Date fields hold the very reference passed to their setter, so mutating that Date later
     * changes this entity without any propertyChanged event.
     */
    @MetaProperty
    protected Date createTime;

    @MetaProperty
    protected Date claimTime;

    @MetaProperty
    protected Date dueDate;

    @MetaProperty
    protected String category;

    @MetaProperty
    protected String formKey;

    @MetaProperty
    protected String parentTaskId;

    /**
     * Boxed, so null, false and true stay distinct; a task whose suspended value is never set
     * keeps null.
     */
    @MetaProperty
    protected Boolean suspended;

    @MetaProperty
    protected Date endTime;

    /**
     * Stored as given; nothing here derives it from createTime and endTime, so the three can
     * disagree if set separately.
     */
    @MetaProperty
    protected Long durationInMillis;

    @MetaProperty
    protected String deleteReason;

    /**
     * Backs getTenantId, which this class overrides for TenantEntity.
     */
    @SystemLevel
    @MetaProperty
    protected String tenantId;

    /**
     * setId reads the old and new values back through this getter, so getId and the id field must
     * stay paired.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The old value is read through the getter, not the field, so an override of getId in a
        // subclass decides what the event reports.
        String __prev = getId();
        this.id = id;
        String __new = getId();
        // Example: with id null, setId("t1") compares null with "t1", finds them different and
        // fires ("id", null, "t1"); calling setId("t1") again compares "t1" with "t1" and fires
        // nothing.
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            // The property name literal must match the field name exactly, since it is the only
            // key listeners get; renaming the field means changing the literal too.
            propertyChanged("id", __prev, __new);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String __prev = getName();
        this.name = name;
        String __new = getName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("name", __prev, __new);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String __prev = getDescription();
        this.description = description;
        String __new = getDescription();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("description", __prev, __new);
        }
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * The comparison goes through InstanceUtils.propertyValueEquals rather than ==, so whether two
     * distinct Integer objects holding the same number count as a change is decided there.
     */
    public void setPriority(Integer priority) {
        Integer __prev = getPriority();
        this.priority = priority;
        Integer __new = getPriority();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("priority", __prev, __new);
        }
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        String __prev = getOwner();
        this.owner = owner;
        String __new = getOwner();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("owner", __prev, __new);
        }
    }

    public String getAssignee() {
        return assignee;
    }

    /**
     * Example: reassigning from "u1" to "u2" fires ("assignee", "u1", "u2"); clearing it with null
     * then fires ("assignee", "u2", null).
     */
    public void setAssignee(String assignee) {
        String __prev = getAssignee();
        this.assignee = assignee;
        String __new = getAssignee();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("assignee", __prev, __new);
        }
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        String __prev = getProcessInstanceId();
        this.processInstanceId = processInstanceId;
        String __new = getProcessInstanceId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processInstanceId", __prev, __new);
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

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        String __prev = getProcessDefinitionId();
        this.processDefinitionId = processDefinitionId;
        String __new = getProcessDefinitionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionId", __prev, __new);
        }
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        String __prev = getTaskDefinitionKey();
        this.taskDefinitionKey = taskDefinitionKey;
        String __new = getTaskDefinitionKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("taskDefinitionKey", __prev, __new);
        }
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        Date __prev = getCreateTime();
        this.createTime = createTime;
        Date __new = getCreateTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("createTime", __prev, __new);
        }
    }

    public Date getClaimTime() {
        return claimTime;
    }

    public void setClaimTime(Date claimTime) {
        Date __prev = getClaimTime();
        this.claimTime = claimTime;
        Date __new = getClaimTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("claimTime", __prev, __new);
        }
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        Date __prev = getDueDate();
        this.dueDate = dueDate;
        Date __new = getDueDate();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("dueDate", __prev, __new);
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        String __prev = getCategory();
        this.category = category;
        String __new = getCategory();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("category", __prev, __new);
        }
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        String __prev = getFormKey();
        this.formKey = formKey;
        String __new = getFormKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("formKey", __prev, __new);
        }
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        String __prev = getParentTaskId();
        this.parentTaskId = parentTaskId;
        String __new = getParentTaskId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("parentTaskId", __prev, __new);
        }
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(Boolean suspended) {
        Boolean __prev = getSuspended();
        this.suspended = suspended;
        Boolean __new = getSuspended();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("suspended", __prev, __new);
        }
    }

    /**
     * Set only as far as callers set it; no setter here touches another field, so endTime,
     * durationInMillis and deleteReason are filled independently.
     */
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

    public Long getDurationInMillis() {
        return durationInMillis;
    }

    public void setDurationInMillis(Long durationInMillis) {
        Long __prev = getDurationInMillis();
        this.durationInMillis = durationInMillis;
        Long __new = getDurationInMillis();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("durationInMillis", __prev, __new);
        }
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        String __prev = getDeleteReason();
        this.deleteReason = deleteReason;
        String __new = getDeleteReason();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("deleteReason", __prev, __new);
        }
    }

    /**
     * Overrides the TenantEntity accessor; the setter below adds the change event like every other
     * property.
     */
    @Override
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Same pattern as the other setters, so a tenant change also reaches listeners under the name
     * "tenantId".
     */
    public void setTenantId(String tenantId) {
        String __prev = getTenantId();
        this.tenantId = tenantId;
        String __new = getTenantId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("tenantId", __prev, __new);
        }
    }
}
