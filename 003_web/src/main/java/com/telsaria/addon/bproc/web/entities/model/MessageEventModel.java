package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * The message reference lives in a separate MessageRefModel object, so getMessageRefModel returns
 * null until one is set.
 */
@MetaClass(name = "bproc_MessageEventModel")
public class MessageEventModel extends BaseUuidEntity
        implements HasBusinessId, HasMessageRefModel {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected MessageRefModel messageRefModel;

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
    public MessageRefModel getMessageRefModel() {
        return messageRefModel;
    }

    @Override
    public void setMessageRefModel(MessageRefModel messageRefModel) {
        this.messageRefModel = messageRefModel;
    }
}
