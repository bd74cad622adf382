/*
 * Holds the element id, timer definition type and value of a timer update. The three-argument
 * constructor fills every field at once, and setters can change them afterwards.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

public class UpdateTimerDefinitionCmd {
    protected String elementId;
    protected String timerDefinitionType;
    protected String value;

    /**
     * The only constructor, so each instance starts with all three values given. Any of them may
     * be null, since nothing here checks them.
     */
    public UpdateTimerDefinitionCmd(String elementId, String timerDefinitionType, String value) {
        this.elementId = elementId;
        this.timerDefinitionType = timerDefinitionType;
        this.value = value;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getTimerDefinitionType() {
        return timerDefinitionType;
    }

    public void setTimerDefinitionType(String timerDefinitionType) {
        this.timerDefinitionType = timerDefinitionType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
