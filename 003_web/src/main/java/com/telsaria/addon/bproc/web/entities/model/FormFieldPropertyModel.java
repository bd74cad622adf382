/*
 * Holds one name and value pair for a form field, plus a flag that marks the pair as system. Each
 * setter stores the new value, reads it back through its getter, and calls propertyChanged with
 * the property name and both values only when InstanceUtils.propertyValueEquals finds them
 * different, so setting the same value again reports nothing.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_FormFieldPropertyModel")
public class FormFieldPropertyModel extends BaseUuidEntity implements CubaEnhanced {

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
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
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

    public Boolean getSystem() {
        return system;
    }

    /**
     * The field starts as false rather than null, so a freshly built model is non-system; passing
     * null here stores null, and since null differs from false the change is reported.
     */
    public void setSystem(Boolean system) {
        Boolean oldValue = getSystem();
        this.system = system;
        Boolean newValue = getSystem();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("system", oldValue, newValue);
        }
    }
}
