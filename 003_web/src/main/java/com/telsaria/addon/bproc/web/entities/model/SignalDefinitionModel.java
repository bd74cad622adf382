package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Instance name joins both fields, e.g. name "Order paid" and businessId "orderPaid" give "Order
 * paid (orderPaid)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_SignalDefinitionModel")
public class SignalDefinitionModel extends BaseUuidEntity implements HasBusinessId {

    /**
     * Not marked mandatory here, unlike in the flow and task models, so it may be null.
     */
    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected SignalDefinitionScope scope;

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

    public SignalDefinitionScope getScope() {
        return scope;
    }

    public void setScope(SignalDefinitionScope scope) {
        this.scope = scope;
    }
}
