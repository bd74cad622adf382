/*
 * Data carrier for one extension-property change sent to the modeler. It holds the element id, the
 * name under which the property is looked up, the map of new values and a creation flag, all
 * stored as given.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

/**
 * Creates or updates the bproc:ExtensionProperty named propertyName (the old name on a rename) of
 * the element with elementId; properties carry its name and value.
 */
public class CreateOrUpdateExtensionPropertyCmd {

    protected String elementId;
    protected String propertyName;
    protected Map<String, Object> properties;
    /**
     * Left false by the three-argument constructor; only the four-argument constructor or the
     * setter turns it on.
     */
    protected boolean alwaysCreateNewProperty;

    public CreateOrUpdateExtensionPropertyCmd(String elementId, String propertyName, Map<String, Object> properties) {
        this(elementId, propertyName, properties, false);
    }

    public CreateOrUpdateExtensionPropertyCmd(String elementId, String propertyName, Map<String, Object> properties, boolean alwaysCreateNewProperty) {
        this.elementId = elementId;
        this.propertyName = propertyName;
        // The map is stored by reference, so later changes the caller makes to it show in the
        // command.
        this.properties = properties;
        this.alwaysCreateNewProperty = alwaysCreateNewProperty;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public boolean isAlwaysCreateNewProperty() {
        return alwaysCreateNewProperty;
    }

    public void setAlwaysCreateNewProperty(boolean alwaysCreateNewProperty) {
        this.alwaysCreateNewProperty = alwaysCreateNewProperty;
    }
}
