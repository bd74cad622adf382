/*
 * Holds a model element of unknown kind as a UUID entity with three string properties: a mandatory
 * business id, a name and documentation. Each setter stores the value, reads it back through its
 * getter and calls propertyChanged only when InstanceUtils.propertyValueEquals finds the old and
 * new values different.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_UnknownElementModel")
public class UnknownElementModel extends BaseUuidEntity implements HasBusinessId, CubaEnhanced {

    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String documentation;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // The old value is read through the getter before the assignment and the new one after it,
        // so the values reported are exactly what a caller of the getter would see before and
        // after the call.
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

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

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        String oldValue = getDocumentation();
        this.documentation = documentation;
        String newValue = getDocumentation();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("documentation", oldValue, newValue);
        }
    }
}
