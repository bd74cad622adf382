/*
 * Describes one execution of a process instance as an @MetaClass entity with a string id set by
 * the caller. It holds the ids of its process instance, parent, super execution and root process
 * instance, its activity, name and description, and its suspended and ended flags. parentId is
 * only an id, while parent holds another ExecutionData, so a set of executions can be linked into
 * a tree in memory. All setters read, assign, re-read and fire propertyChanged only on a real
 * difference. tenantId serves TenantEntity.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import javax.persistence.Id;

/**
 * An execution of a process instance. parent is not read from the engine: screens set it from
 * parentId to show executions as a tree.
 */
@MetaClass(name = "bproc_ExecutionData")
public class ExecutionData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    private static final long serialVersionUID = 3019862153408409611L;

    /**
     * Mandatory string id, returned by the overridden getId.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String processInstanceId;

    /**
     * Only an id, and it is not kept in step with parent. Setting one leaves the other as it was,
     * so both must be set to stay consistent.
     */
    @MetaProperty
    protected String parentId;

    @MetaProperty
    protected String superExecutionId;

    @MetaProperty
    protected String rootProcessInstanceId;

    @MetaProperty
    protected String activityId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String description;

    /**
     * suspended and ended are Booleans, so null means unset. Unboxing either directly throws
     * NullPointerException when it is null.
     */
    @MetaProperty
    protected Boolean suspended;

    @MetaProperty
    protected Boolean ended;

    /**
     * Refers to another ExecutionData of this same type. No check stops an execution from being
     * its own parent or forming a cycle, so a walk up the parent links has no built-in bound.
     */
    @MetaProperty
    protected ExecutionData parent;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Example: on a fresh instance, setId("e1") changes null to "e1" and fires
     * propertyChanged("id", null, "e1").
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        String __prev = getParentId();
        this.parentId = parentId;
        String __new = getParentId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("parentId", __prev, __new);
        }
    }

    public String getSuperExecutionId() {
        return superExecutionId;
    }

    public void setSuperExecutionId(String superExecutionId) {
        String __prev = getSuperExecutionId();
        this.superExecutionId = superExecutionId;
        String __new = getSuperExecutionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("superExecutionId", __prev, __new);
        }
    }

    public String getRootProcessInstanceId() {
        return rootProcessInstanceId;
    }

    public void setRootProcessInstanceId(String rootProcessInstanceId) {
        String __prev = getRootProcessInstanceId();
        this.rootProcessInstanceId = rootProcessInstanceId;
        String __new = getRootProcessInstanceId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("rootProcessInstanceId", __prev, __new);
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

    public Boolean getEnded() {
        return ended;
    }

    public void setEnded(Boolean ended) {
        Boolean __prev = getEnded();
        this.ended = ended;
        Boolean __new = getEnded();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("ended", __prev, __new);
        }
    }

    public ExecutionData getParent() {
        return parent;
    }

    /**
     * The old and new parent objects are compared, and the event carries entity objects rather
     * than ids. parentId is left untouched.
     */
    public void setParent(ExecutionData parent) {
        ExecutionData __prev = getParent();
        this.parent = parent;
        ExecutionData __new = getParent();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("parent", __prev, __new);
        }
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Same notify-on-change pattern as the other setters. getTenantId exposes the value for
     * TenantEntity.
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
