package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * type is the parameter's fully qualified class name.
 */
@MetaClass(name = "bproc_BeanMethodParamModel")
public class BeanMethodParamModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String type;

    @MetaProperty
    protected String value;

    @MetaProperty
    protected Boolean isVariable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        String oldValue = getType();
        this.type = type;
        String newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String oldValue = getValue();
        this.value = value;
        String newValue = getValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("value", oldValue, newValue);
        }
    }

    public Boolean getIsVariable() {
        return isVariable;
    }

    public void setIsVariable(Boolean isVariable) {
        Boolean oldValue = getIsVariable();
        this.isVariable = isVariable;
        Boolean newValue = getIsVariable();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("isVariable", oldValue, newValue);
        }
    }
}
