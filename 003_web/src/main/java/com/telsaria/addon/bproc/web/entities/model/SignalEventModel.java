package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Has no NamePattern, unlike the definition model. It links to a signal through signalRefModel
 * rather than holding a definition directly.
 */
@MetaClass(name = "bproc_SignalEventModel")
public class SignalEventModel extends BaseUuidEntity implements HasBusinessId, HasSignalRefModel {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * May be null; nothing in this class creates it along with the event.
     */
    @MetaProperty
    protected SignalRefModel signalRefModel;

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

    @Override
    public SignalRefModel getSignalRefModel() {
        return signalRefModel;
    }

    @Override
    public void setSignalRefModel(SignalRefModel signalRefModel) {
        this.signalRefModel = signalRefModel;
    }
}
