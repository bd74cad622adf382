/*
 * Command object for creating or updating an extension element of a given type on an element.
 * Modeler takes it in both createOrUpdateExtensionElement and
 * createOrUpdateParticipantProcessExtensionElement. Besides the id, type and property map, it
 * carries the alwaysCreateNewElement flag, whose handling is left to the receiving component.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

public class CreateOrUpdateExtensionElementCmd {

    protected String elementId;
    protected String extensionElementType;
    protected Map<String, Object> extensionElementProperties;
    /**
     * Defaults to false through the three-argument constructor; the four-argument constructor or
     * the setter can set it to true.
     */
    protected boolean alwaysCreateNewElement;

    /**
     * Example: new CreateOrUpdateExtensionElementCmd(id, type, props) gives the same command as
     * passing false as the fourth argument.
     */
    public CreateOrUpdateExtensionElementCmd(String elementId, String extensionElementType, Map<String, Object> extensionElementProperties) {
        this(elementId, extensionElementType, extensionElementProperties, false);
    }

    public CreateOrUpdateExtensionElementCmd(String elementId, String extensionElementType, Map<String, Object> extensionElementProperties, boolean alwaysCreateNewElement) {
        this.elementId = elementId;
        this.extensionElementType = extensionElementType;
        this.extensionElementProperties = extensionElementProperties;
        this.alwaysCreateNewElement = alwaysCreateNewElement;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getExtensionElementType() {
        return extensionElementType;
    }

    public void setExtensionElementType(String extensionElementType) {
        this.extensionElementType = extensionElementType;
    }

    public Map<String, Object> getExtensionElementProperties() {
        return extensionElementProperties;
    }

    public void setExtensionElementProperties(Map<String, Object> extensionElementProperties) {
        this.extensionElementProperties = extensionElementProperties;
    }

    public boolean isAlwaysCreateNewElement() {
        return alwaysCreateNewElement;
    }

    public void setAlwaysCreateNewElement(boolean alwaysCreateNewElement) {
        this.alwaysCreateNewElement = alwaysCreateNewElement;
    }
}
