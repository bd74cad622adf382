/*
 * Describes a message event by business id, name and a reference to a MessageRefModel.
 * HasMessageRefModel already extends HasBusinessId, so the single getBusinessId and setBusinessId
 * pair satisfies both interfaces. Each setter stores the value, reads it back through the getter,
 * and calls propertyChanged only when InstanceUtils.propertyValueEquals reports that old and new
 * differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_MessageEventModel")
public class MessageEventModel extends BaseUuidEntity
        implements HasBusinessId, HasMessageRefModel, CubaEnhanced {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Points to a separate MessageRefModel that holds the messageRef string. Replacing this
     * reference reports a change here, while editing that string goes through the other object's
     * own setter.
     */
    @MetaProperty
    protected MessageRefModel messageRefModel;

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
    public MessageRefModel getMessageRefModel() {
        return messageRefModel;
    }

    @Override
    public void setMessageRefModel(MessageRefModel messageRefModel) {
        MessageRefModel oldValue = getMessageRefModel();
        this.messageRefModel = messageRefModel;
        MessageRefModel newValue = getMessageRefModel();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("messageRefModel", oldValue, newValue);
        }
    }
}
