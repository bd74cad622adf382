package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Non-persistent metadata entity holding one name/value pair of a form field; metadata lookups use
 * the name bproc_FormFieldPropertyModel.
 */
@MetaClass(name = "bproc_FormFieldPropertyModel")
public class FormFieldPropertyModel extends BaseUuidEntity {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String value;

    /**
     * Defines property as system
     */
    @MetaProperty
    protected Boolean system = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Starts as false, but the setter accepts null, so this can return null.
     */
    public Boolean getSystem() {
        return system;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }
}
