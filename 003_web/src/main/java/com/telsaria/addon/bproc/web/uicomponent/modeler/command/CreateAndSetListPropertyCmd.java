/*
 * Command object that names an element by id and type, a list property on that element, and the
 * list of property maps to set there. It only holds these values for
 * Modeler.createAndSetListProperty.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateAndSetListPropertyCmd {

    protected String elementId;
    protected String listPropertyName;
    protected String elementType;
    /**
     * The only constructor always replaces this empty-list initializer with its argument, so
     * passing null leaves objects null. The list is stored by reference, not copied.
     */
    protected List<Map<String, Object>> objects = new ArrayList<>();

    public CreateAndSetListPropertyCmd(String elementId, String listPropertyName, String elementType, List<Map<String, Object>> objects) {
        this.elementId = elementId;
        this.listPropertyName = listPropertyName;
        this.elementType = elementType;
        this.objects = objects;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getListPropertyName() {
        return listPropertyName;
    }

    public void setListPropertyName(String listPropertyName) {
        this.listPropertyName = listPropertyName;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public List<Map<String, Object>> getObjects() {
        return objects;
    }

    public void setObjects(List<Map<String, Object>> objects) {
        this.objects = objects;
    }
}
