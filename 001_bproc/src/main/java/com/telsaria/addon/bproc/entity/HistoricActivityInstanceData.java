/*
 * Represents one historic activity instance as an @MetaClass entity with a string id set by the
 * caller. It holds the activity's id, name and type, the process definition, process instance and
 * execution it ran in, a linked task or called process instance, its assignee, its start and end
 * times, its duration and a delete reason. It has no logic beyond property access. Every setter
 * reads the old value, assigns, re-reads, and calls propertyChanged only when
 * InstanceUtils.propertyValueEquals finds a difference. The system-level tenantId supplies
 * TenantEntity's getTenantId.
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

@MetaClass(name = "bproc_HistoricActivityInstanceData")
public class HistoricActivityInstanceData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    private static final long serialVersionUID = -2671449326018871950L;

    /**
     * Mandatory string id, returned by the overridden getId.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String activityId;

    @MetaProperty
    protected String activityName;

    @MetaProperty
    protected String activityType;

    @MetaProperty
    protected String processDefinitionId;

    @MetaProperty
    protected String processInstanceId;

    @MetaProperty
    protected String executionId;

    /**
     * taskId and calledProcessInstanceId are both nullable strings, and no rule here ties either
     * of them to activityType.
     */
    @MetaProperty
    protected String taskId;

    @MetaProperty
    protected String calledProcessInstanceId;

    /**
     * A plain String rather than a User entity reference, unlike the author of ContentStorage.
     */
    @MetaProperty
    protected String assignee;

    @MetaProperty
    protected Date startTime;

    @MetaProperty
    protected Date endTime;

    /**
     * Stored independently of startTime and endTime, and nothing recomputes it when either Date
     * changes. Example: a start of 10:00:00.000 and an end of 10:00:02.500 match a duration of
     * 2500, but only if all three values are set.
     */
    @MetaProperty
    protected Long durationInMillis;

    @MetaProperty
    protected String deleteReason;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Re-reads through getId before comparing, so listeners see exactly what the getter returns.
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        String __prev = getActivityName();
        this.activityName = activityName;
        String __new = getActivityName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("activityName", __prev, __new);
        }
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        String __prev = getActivityType();
        this.activityType = activityType;
        String __new = getActivityType();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("activityType", __prev, __new);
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        String __prev = getTaskId();
        this.taskId = taskId;
        String __new = getTaskId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("taskId", __prev, __new);
        }
    }

    public String getCalledProcessInstanceId() {
        return calledProcessInstanceId;
    }

    public void setCalledProcessInstanceId(String calledProcessInstanceId) {
        String __prev = getCalledProcessInstanceId();
        this.calledProcessInstanceId = calledProcessInstanceId;
        String __new = getCalledProcessInstanceId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("calledProcessInstanceId", __prev, __new);
        }
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        String __prev = getAssignee();
        this.assignee = assignee;
        String __new = getAssignee();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("assignee", __prev, __new);
        }
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's Date object itself. Changing that Date later alters this entity without
     * firing an event and without updating durationInMillis.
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

    public Long getDurationInMillis() {
        return durationInMillis;
    }

    /**
     * Example: on a new instance, setDurationInMillis(2500L) changes null to 2500 and fires
     * propertyChanged("durationInMillis", null, 2500L).
     */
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
     * Implements TenantEntity from the system-level tenantId field.
     */
    @Override
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Same compare-then-notify pattern, so an unchanged tenant fires nothing.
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
