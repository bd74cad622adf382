/*
 * Holds the parameters of one create-or-update request for a root element in three mutable fields,
 * which the constructor and setters store as given and the getters return unchanged. Nothing is
 * checked here, so null values pass through.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

/**
 * Creates or updates the root element (bpmn:Signal, bpmn:Message, bpmn:Error) found by elementId
 * and elementType; properties carry its attributes, the new "id" among them.
 */
public class CreateOrUpdateRootElementCmd {

    protected String elementId;
    protected String elementType;
    /**
     * Stored by reference, not copied, so later changes to the caller's map are seen through
     * getProperties.
     */
    protected Map<String, Object> properties;

    public CreateOrUpdateRootElementCmd(String elementId, String elementType, Map<String, Object> properties) {
        this.elementId = elementId;
        this.elementType = elementType;
        this.properties = properties;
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

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
