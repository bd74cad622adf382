/*
 * Holds a message definition as a business id and a name. The NamePattern builds the instance name
 * from both. Setters call propertyChanged only when InstanceUtils.propertyValueEquals reports that
 * old and new differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * With name "Order placed" and businessId "msg1", the instance name reads "Order placed (msg1)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_MessageDefinitionModel")
public class MessageDefinitionModel extends BaseUuidEntity implements HasBusinessId, CubaEnhanced {

    /**
     * Unlike in LaneModel, the business id here is not marked mandatory.
     */
    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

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
}
