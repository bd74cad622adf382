/*
 * Holds the id and type of one root element to remove as two mutable fields. The constructor and
 * setters store them as given and the getters return them, so null or unknown types are not
 * rejected here.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

/**
 * Removes the root element found by elementId and elementType.
 */
public class RemoveRootElementCmd {

    protected String elementId;
    protected String elementType;

    public RemoveRootElementCmd(String elementId, String elementType) {
        this.elementId = elementId;
        this.elementType = elementType;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }
}
