package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * events holds the event type names joined by commas.
 */
@MetaClass(name = "bproc_EventListenerModel")
public class EventListenerModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String className;

    @MetaProperty
    protected String events;

    @MetaProperty
    protected String entityType;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        String oldValue = getClassName();
        this.className = className;
        String newValue = getClassName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("className", oldValue, newValue);
        }
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        String oldValue = getEvents();
        this.events = events;
        String newValue = getEvents();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("events", oldValue, newValue);
        }
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        String oldValue = getEntityType();
        this.entityType = entityType;
        String newValue = getEntityType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("entityType", oldValue, newValue);
        }
    }
}
