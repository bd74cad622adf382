/*
 * Wraps a single messageRef string in its own meta class so that MessageEventModel can hold it as
 * a reference. Its setter calls propertyChanged only when the new string differs from the old one.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_MessageRefModel")
public class MessageRefModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String messageRef;

    public String getMessageRef() {
        return messageRef;
    }

    public void setMessageRef(String messageRef) {
        String oldValue = getMessageRef();
        this.messageRef = messageRef;
        String newValue = getMessageRef();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("messageRef", oldValue, newValue);
        }
    }
}
