package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_ErrorRefModel")
public class ErrorRefModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String errorRef;

    public String getErrorRef() {
        return errorRef;
    }

    public void setErrorRef(String errorRef) {
        String oldValue = getErrorRef();
        this.errorRef = errorRef;
        String newValue = getErrorRef();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("errorRef", oldValue, newValue);
        }
    }
}
