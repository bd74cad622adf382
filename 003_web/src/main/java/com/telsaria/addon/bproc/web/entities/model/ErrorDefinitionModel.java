/*
 * Holds an error definition as a meta-class entity with an identifier, a name and an error code,
 * and exposes the identifier through HasBusinessId. Each setter reports a change through
 * propertyChanged only when InstanceUtils.propertyValueEquals finds the old and new values
 * different.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * The display name joins name and businessId, so name Timeout with id err1 is shown as "Timeout
 * (err1)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_ErrorDefinitionModel")
public class ErrorDefinitionModel extends BaseUuidEntity implements HasBusinessId, CubaEnhanced {

    /**
     * Unlike the task models, businessId here is not marked mandatory in the metadata.
     */
    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String errorCode;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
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

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Any string, including null, is stored; nothing here checks its format or uniqueness.
     */
    public void setErrorCode(String errorCode) {
        String oldValue = getErrorCode();
        this.errorCode = errorCode;
        String newValue = getErrorCode();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("errorCode", oldValue, newValue);
        }
    }
}
