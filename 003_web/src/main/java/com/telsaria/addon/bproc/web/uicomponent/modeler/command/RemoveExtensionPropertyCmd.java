/*
 * Pairs an element id with a property name for one removal request. Both are mutable fields that
 * the constructor and setters store as given and the getters return unchanged, with no check for
 * null or empty values.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

/**
 * Removes the bproc:ExtensionProperty named propertyName of the element with elementId.
 */
public class RemoveExtensionPropertyCmd {

    protected String elementId;
    protected String propertyName;

    public RemoveExtensionPropertyCmd(String elementId, String propertyName) {
        this.elementId = elementId;
        this.propertyName = propertyName;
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
}
