/*
 * Carries a historic process variable as an @MetaClass entity with a string id set by the caller.
 * It holds the variable's name and type name, the process instance, execution and task it belongs
 * to, its creation and last-update times, two stored text forms and a transient value object.
 * Unlike the other instance data entities here, it has no tenantId and does not implement
 * TenantEntity. Meta-property setters notify listeners only on a real change. value is a plain
 * field whose setter fires no event, and copySystemState carries value over when one instance is
 * copied from another.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A historic variable. textValue and textValue2 are the stored text forms, used when value itself
 * cannot be read.
 */
@MetaClass(name = "bproc_HistoricVariableInstanceData")
public class HistoricVariableInstanceData extends BaseStringIdEntity implements CubaEnhanced {

    private static final long serialVersionUID = 6453075342163874012L;

    /**
     * Mandatory string id, returned by the overridden getId.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String variableName;

    /**
     * Only a name string. Nothing here checks that value actually has this type.
     */
    @MetaProperty
    protected String variableTypeName;

    @MetaProperty
    protected String processInstanceId;

    @MetaProperty
    protected String executionId;

    @MetaProperty
    protected String taskId;

    @MetaProperty
    protected Date createTime;

    @MetaProperty
    protected Date lastUpdatedTime;

    /**
     * textValue and textValue2 are separate nullable strings. Setting value does not update them,
     * and setting them does not update value.
     */
    @MetaProperty
    protected String textValue;

    @MetaProperty
    protected String textValue2;

    /**
     * Transient and not a meta property, like the value of VariableInstanceData.
     */
    @Transient
    protected Object value;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Example: on a fresh instance, setId("v1") changes null to "v1" and fires
     * propertyChanged("id", null, "v1").
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        String __prev = getVariableName();
        this.variableName = variableName;
        String __new = getVariableName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("variableName", __prev, __new);
        }
    }

    public String getVariableTypeName() {
        return variableTypeName;
    }

    public void setVariableTypeName(String variableTypeName) {
        String __prev = getVariableTypeName();
        this.variableTypeName = variableTypeName;
        String __new = getVariableTypeName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("variableTypeName", __prev, __new);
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

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date object itself, so changing it later alters this entity without an
     * event.
     */
    public void setCreateTime(Date createTime) {
        Date __prev = getCreateTime();
        this.createTime = createTime;
        Date __new = getCreateTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("createTime", __prev, __new);
        }
    }

    public Date getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Date lastUpdatedTime) {
        Date __prev = getLastUpdatedTime();
        this.lastUpdatedTime = lastUpdatedTime;
        Date __new = getLastUpdatedTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("lastUpdatedTime", __prev, __new);
        }
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        String __prev = getTextValue();
        this.textValue = textValue;
        String __new = getTextValue();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("textValue", __prev, __new);
        }
    }

    public String getTextValue2() {
        return textValue2;
    }

    public void setTextValue2(String textValue2) {
        String __prev = getTextValue2();
        this.textValue2 = textValue2;
        String __new = getTextValue2();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("textValue2", __prev, __new);
        }
    }

    public Object getValue() {
        return value;
    }

    /**
     * A plain assignment with no propertyChanged call, so listeners are not told when value
     * changes, unlike every other setter in this class.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Also copies the transient value, so a copy keeps the same value object as the source.
     */
    @Override
    protected void copySystemState(BaseGenericIdEntity src) {
        // Lets the base class copy the inherited system state first, then adds value, which that
        // copy does not cover as a non-meta field.
        super.copySystemState(src);
        // Reads the source's value through the generic getValue accessor by property name, so src
        // does not need a cast to this class.
        value = src.getValue("value");
    }
}
