package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Wraps a single reference string; MessageEventModel holds one through HasMessageRefModel.
 */
@MetaClass(name = "bproc_MessageRefModel")
public class MessageRefModel extends BaseUuidEntity {

    @MetaProperty
    protected String messageRef;

    public String getMessageRef() {
        return messageRef;
    }

    public void setMessageRef(String messageRef) {
        this.messageRef = messageRef;
    }
}
