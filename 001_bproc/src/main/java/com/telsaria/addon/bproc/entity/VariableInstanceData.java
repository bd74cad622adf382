/*
 * Non-persistent metadata entity describing one process variable: its name, type name, text forms
 * and execution id are meta-properties, while the raw value is a transient field outside the
 * metadata. Each meta-property setter reads the old value, stores the new one, and calls
 * propertyChanged only when InstanceUtils.propertyValueEquals reports a difference, so setting an
 * equal value raises no change event. copySystemState carries the transient value across when
 * system state is copied from another instance.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import javax.persistence.Transient;

@NamePattern("%s|name")
@MetaClass(name = "bproc_VariableInstanceData")
public class VariableInstanceData extends BaseUuidEntity implements CubaEnhanced {
    private static final long serialVersionUID = -8018267397083545465L;

    @MetaProperty
    protected String name;
    @MetaProperty
    protected String typeName;
    /**
     * Not declared as a meta-property, so it is handled apart from the other fields; see
     * copySystemState.
     */
    @Transient
    protected Object value;
    @MetaProperty
    protected String textValue;
    @MetaProperty
    protected String textValue2;
    @MetaProperty
    protected String executionId;

    public void setName(String name) {
        String __prev = getName();
        this.name = name;
        String __new = getName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("name", __prev, __new);
        }
    }

    public String getName() {
        return name;
    }

    public void setTypeName(String typeName) {
        String __prev = getTypeName();
        this.typeName = typeName;
        String __new = getTypeName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("typeName", __prev, __new);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Plain assignment: unlike the meta-property setters, this raises no propertyChanged event.
     */
    public void setValue(Object value) {
        this.value = value;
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

    /**
     * After the base class copies its state, the transient value is read from src by property name
     * and assigned here, since it has no meta-property of its own.
     */
    @Override
    protected void copySystemState(BaseGenericIdEntity src) {
        super.copySystemState(src);
        value = src.getValue("value");
    }
}
