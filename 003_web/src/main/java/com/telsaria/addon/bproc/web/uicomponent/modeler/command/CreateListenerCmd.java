/*
 * Command object for Modeler.createListener. It holds the id of the target element, the listener
 * element type, a map of that listener's properties and a list of field maps. No value is checked
 * or copied.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.List;
import java.util.Map;

public class CreateListenerCmd {

    protected String elementId;
    protected String listenerElementType;
    protected Map<String, Object> listenerElementProperties;
    /**
     * Each entry is one map from name to value. The list and its maps are shared with the caller,
     * so changes made after construction show through.
     */
    protected List<Map<String, Object>> fields;

    /**
     * There is no no-argument constructor, so every instance starts with all four values assigned,
     * possibly to null.
     */
    public CreateListenerCmd(String elementId, String listenerElementType, Map<String, Object> listenerElementProperties, List<Map<String, Object>> fields) {
        this.elementId = elementId;
        this.listenerElementType = listenerElementType;
        this.listenerElementProperties = listenerElementProperties;
        this.fields = fields;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getListenerElementType() {
        return listenerElementType;
    }

    public void setListenerElementType(String listenerElementType) {
        this.listenerElementType = listenerElementType;
    }

    public Map<String, Object> getListenerElementProperties() {
        return listenerElementProperties;
    }

    public void setListenerElementProperties(Map<String, Object> listenerElementProperties) {
        this.listenerElementProperties = listenerElementProperties;
    }

    public List<Map<String, Object>> getFields() {
        return fields;
    }

    public void setFields(List<Map<String, Object>> fields) {
        this.fields = fields;
    }
}
