/*
 * Command object for Modeler.createOrUpdateNestedObject. It names an element by id, the property
 * on that element that holds the nested object, the nested object's type and a map of that
 * object's properties.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

public class CreateOrUpdateNestedObjectCmd {

    /**
     * These fields are private, unlike the protected fields of the other commands, so subclasses
     * reach them only through the getters and setters.
     */
    private String elementId;
    private String nestedPropertyName;
    private String nestedElementType;
    private Map<String, Object> objectProperties;

    public CreateOrUpdateNestedObjectCmd(String elementId, String nestedPropertyName, String nestedElementType, Map<String, Object> objectProperties) {
        this.elementId = elementId;
        this.nestedPropertyName = nestedPropertyName;
        this.nestedElementType = nestedElementType;
        // The map is kept by reference, so later changes by the caller are visible through
        // getObjectProperties.
        this.objectProperties = objectProperties;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getNestedPropertyName() {
        return nestedPropertyName;
    }

    public void setNestedPropertyName(String nestedPropertyName) {
        this.nestedPropertyName = nestedPropertyName;
    }

    public String getNestedElementType() {
        return nestedElementType;
    }

    public void setNestedElementType(String nestedElementType) {
        this.nestedElementType = nestedElementType;
    }

    public Map<String, Object> getObjectProperties() {
        return objectProperties;
    }

    public void setObjectProperties(Map<String, Object> objectProperties) {
        this.objectProperties = objectProperties;
    }
}
