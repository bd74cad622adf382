package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

import javax.persistence.Transient;

/**
 * A metadata-only class with no table. Its instance name comes from name.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_VariableInstanceData")
public class VariableInstanceData extends BaseUuidEntity {
    private static final long serialVersionUID = -8018267397083545465L;

    @MetaProperty
    protected String name;
    @MetaProperty
    protected String typeName;
    /**
     * Transient and not a meta-property, so it stays outside the metadata the other fields take
     * part in.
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
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getTextValue2() {
        return textValue2;
    }

    public void setTextValue2(String textValue2) {
        this.textValue2 = textValue2;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    /**
     * Also copies the transient value from src, reading it by property name, so a copy keeps the
     * same value object as the source.
     */
    @Override
    protected void copySystemState(BaseGenericIdEntity src) {
        super.copySystemState(src);
        value = src.getValue("value");
    }
}
