/*
 * Models a signal event with an identifier, a name, and a SignalRefModel that names the signal it
 * uses; the reference is reachable through HasSignalRefModel. As in the other models, each setter
 * raises the inherited propertyChanged only when InstanceUtils.propertyValueEquals finds a real
 * change.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * Carries no NamePattern, so name is not declared as the caption source, unlike the other named
 * models in this package.
 */
@MetaClass(name = "bproc_SignalEventModel")
public class SignalEventModel extends BaseUuidEntity implements HasBusinessId, HasSignalRefModel, CubaEnhanced {

    /**
     * Not flagged mandatory, so a signal event can exist without an identifier.
     */
    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Holds the reference object, not the signal id string, which lives in
     * SignalRefModel.signalRef. Changing that string raises an event on the SignalRefModel, not on
     * this model.
     */
    @MetaProperty
    protected SignalRefModel signalRefModel;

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

    @Override
    public SignalRefModel getSignalRefModel() {
        return signalRefModel;
    }

    @Override
    public void setSignalRefModel(SignalRefModel signalRefModel) {
        // Only swapping in a different SignalRefModel, as judged by propertyValueEquals, raises
        // signalRefModel. Setting the same object again is silent.
        SignalRefModel oldValue = getSignalRefModel();
        this.signalRefModel = signalRefModel;
        SignalRefModel newValue = getSignalRefModel();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("signalRefModel", oldValue, newValue);
        }
    }
}
