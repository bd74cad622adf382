/*
 * Command object for Modeler.updateEventDefinition carrying five strings: the element id, the
 * event definition type, the type and id of the element it references, and a property name. It
 * only holds them, with no checks, defaults or derived values.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

public class UpdateEventDefinitionCmd {

    protected String elementId;
    protected String eventDefinitionType;
    protected String referencedElementType;
    protected String referencedElementId;
    protected String propertyName;

    /**
     * The arguments are positional and all of type String, so swapping referencedElementType and
     * referencedElementId, or any other pair, compiles without error. Check the order at each
     * call.
     */
    public UpdateEventDefinitionCmd(String elementId, String eventDefinitionType, String referencedElementType, String referencedElementId, String propertyName) {
        this.elementId = elementId;
        this.eventDefinitionType = eventDefinitionType;
        this.referencedElementType = referencedElementType;
        this.referencedElementId = referencedElementId;
        this.propertyName = propertyName;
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

    public String getReferencedElementType() {
        return referencedElementType;
    }

    public void setReferencedElementType(String referencedElementType) {
        this.referencedElementType = referencedElementType;
    }

    public String getReferencedElementId() {
        return referencedElementId;
    }

    public void setReferencedElementId(String referencedElementId) {
        this.referencedElementId = referencedElementId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
}
