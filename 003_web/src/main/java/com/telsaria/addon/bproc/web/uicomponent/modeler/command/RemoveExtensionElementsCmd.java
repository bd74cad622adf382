/*
 * Command object naming an element by id and an extension element type. Modeler takes it in both
 * removeExtensionElements and removeParticipantProcessExtensionElements.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

public class RemoveExtensionElementsCmd {

    protected String elementId;
    protected String extensionElementType;

    /**
     * Both values are stored as given, including null; no default type is applied.
     */
    public RemoveExtensionElementsCmd(String elementId, String extensionElementType) {
        this.elementId = elementId;
        this.extensionElementType = extensionElementType;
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
}
