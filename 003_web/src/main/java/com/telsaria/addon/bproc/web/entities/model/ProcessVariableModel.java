/*
 * Holds a process variable as two strings, its name and its type. The type is free text rather
 * than an enumeration, so nothing here limits which type names are accepted. Setters store the
 * value and call propertyChanged only when InstanceUtils.propertyValueEquals reports a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_ProcessVariableModel")
public class ProcessVariableModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String type;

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

    /**
     * Null or an unknown type name is stored as given.
     */
    public void setType(String type) {
        String oldValue = getType();
        this.type = type;
        String newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }
}
