/*
 * Holds the editable properties of a timer event: an identifier, a display name and the timer
 * description that defines it. Each setter reads the old value through the getter, stores the new
 * value and calls propertyChanged only when InstanceUtils.propertyValueEquals sees a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * The display name is the name property alone; an unnamed timer event has no name to show, even
 * when its businessId is set.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_TimerEventModel")
public class TimerEventModel extends BaseUuidEntity implements HasBusinessId, HasTimerDescription, CubaEnhanced {

    /**
     * Mandatory in metadata only; setBusinessId does not check for null.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected TimerDescriptionModel timerDescription;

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
    public TimerDescriptionModel getTimerDescription() {
        return timerDescription;
    }

    @Override
    public void setTimerDescription(TimerDescriptionModel timerDescription) {
        // Only replacing the whole TimerDescriptionModel is reported here; changes to its
        // timeDate, timeDuration, timeCycle or timerDefinitionType raise events on that object
        // itself, not on this one.
        TimerDescriptionModel oldValue = getTimerDescription();
        this.timerDescription = timerDescription;
        TimerDescriptionModel newValue = getTimerDescription();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timerDescription", oldValue, newValue);
        }
    }
}
