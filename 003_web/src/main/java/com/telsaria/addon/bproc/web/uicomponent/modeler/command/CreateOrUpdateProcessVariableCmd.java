/*
 * Data carrier for one process-variable change sent to the modeler. Unlike
 * CreateOrUpdateExtensionPropertyCmd it has no creation flag, and its three fields are set in the
 * constructor or replaced through setters.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.Map;

/**
 * Creates or updates the bproc:ProcessVariable named variableName (the old name on a rename) of
 * the element with elementId; properties carry its name and type.
 */
public class CreateOrUpdateProcessVariableCmd {

    protected String elementId;
    protected String variableName;
    /**
     * Keys and values are passed on to the modeler as given.
     */
    protected Map<String, Object> properties;

    public CreateOrUpdateProcessVariableCmd(String elementId, String variableName, Map<String, Object> properties) {
        this.elementId = elementId;
        this.variableName = variableName;
        // The map is stored by reference, not copied, so the caller's later changes to it show in
        // the command.
        this.properties = properties;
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

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
