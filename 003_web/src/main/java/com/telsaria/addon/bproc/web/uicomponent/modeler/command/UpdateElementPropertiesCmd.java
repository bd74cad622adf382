/*
 * Holds one property-update request for a single element as two mutable fields, stored unchanged
 * by the constructor and setters and returned by the getters.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

/**
 * Sets the given properties on the element with elementId; a null value removes the property.
 * To rename an element, elementId is its previous id and properties hold the new "id".
 */
public class UpdateElementPropertiesCmd {

    protected String elementId;
    /**
     * Kept by reference. A rename puts the new id in this map while elementId keeps the old one,
     * so the two must not be set to the same value.
     */
    protected Map<String, Object> properties;

    public UpdateElementPropertiesCmd(String elementId, Map<String, Object> properties) {
        this.elementId = elementId;
        this.properties = properties;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
