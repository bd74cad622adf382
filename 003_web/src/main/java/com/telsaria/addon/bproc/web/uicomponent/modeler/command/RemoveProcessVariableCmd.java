/*
 * Command object for Modeler.removeProcessVariable, naming the element by id and the process
 * variable by name.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

public class RemoveProcessVariableCmd {

    protected String elementId;
    protected String variableName;

    /**
     * Both fields stay null until the setters are called; the two-argument constructor sets them
     * in one step.
     */
    public RemoveProcessVariableCmd() {

    }

    public RemoveProcessVariableCmd(String elementId, String variableName) {
        this.elementId = elementId;
        this.variableName = variableName;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
