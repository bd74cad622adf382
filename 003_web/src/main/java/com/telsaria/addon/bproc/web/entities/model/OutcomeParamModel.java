/*
 * Holds a name and value string pair as a UUID-identified metadata entity. Setters read the old
 * value through the getter, store the new one and call propertyChanged only when
 * InstanceUtils.propertyValueEquals reports a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_OutcomeParamModel")
public class OutcomeParamModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String value;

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

    /**
     * The value is kept as raw text, so nothing here converts or checks it, and null is stored as
     * given.
     */
    public void setValue(String value) {
        String oldValue = getValue();
        this.value = value;
        String newValue = getValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("value", oldValue, newValue);
        }
    }
}
