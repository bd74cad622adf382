package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Instance name combines both fields: name "Order received" with businessId "msg1" shows as "Order
 * received (msg1)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_MessageDefinitionModel")
public class MessageDefinitionModel extends BaseUuidEntity implements HasBusinessId {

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
        this.businessId = businessId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
