/*
 * Holds a signal definition: an identifier, a display name, and a SignalDefinitionScope choosing
 * between global and process-instance scope. Each setter raises the inherited propertyChanged only
 * when InstanceUtils.propertyValueEquals finds the old and new values different.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * Captions combine name and businessId. A name of "Order paid" with a businessId of "orderPaid" is
 * formatted as "Order paid (orderPaid)".
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_SignalDefinitionModel")
public class SignalDefinitionModel extends BaseUuidEntity implements HasBusinessId, CubaEnhanced {

    /**
     * Not flagged mandatory here, unlike businessId on the flow and task models.
     */
    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Null until set. The class chooses no default scope.
     */
    @MetaProperty
    protected SignalDefinitionScope scope;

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

    public SignalDefinitionScope getScope() {
        return scope;
    }

    public void setScope(SignalDefinitionScope scope) {
        // Enum constants are compared before the event is raised, so setting the scope it already
        // has is silent.
        SignalDefinitionScope oldValue = getScope();
        this.scope = scope;
        SignalDefinitionScope newValue = getScope();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("scope", oldValue, newValue);
        }
    }
}
