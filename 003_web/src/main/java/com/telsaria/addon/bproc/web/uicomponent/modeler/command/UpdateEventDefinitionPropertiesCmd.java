/*
 * Holds one property-update request aimed at an event definition inside an element, which is
 * addressed by two keys: the element id and the definition type. All three fields are mutable and
 * are stored and returned unchanged.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

/**
 * Sets the given properties on the event definition of eventDefinitionType of the element with
 * elementId.
 */
public class UpdateEventDefinitionPropertiesCmd {

    protected String elementId;
    /**
     * Selects which event definition of the element gets the properties, so the target is found by
     * this pair rather than by elementId alone.
     */
    protected String eventDefinitionType;
    protected Map<String, Object> properties;

    public UpdateEventDefinitionPropertiesCmd(String elementId, String eventDefinitionType, Map<String, Object> properties) {
        this.elementId = elementId;
        this.eventDefinitionType = eventDefinitionType;
        this.properties = properties;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getEventDefinitionType() {
        return eventDefinitionType;
    }

    public void setEventDefinitionType(String eventDefinitionType) {
        this.eventDefinitionType = eventDefinitionType;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
