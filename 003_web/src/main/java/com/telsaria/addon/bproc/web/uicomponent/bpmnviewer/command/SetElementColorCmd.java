/*
 * Command data with only the implicit no-argument constructor: element id, stroke and fill are all
 * set through setters, and any left unset stay null.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command;

/**
 * Colours the diagram element with the given id: its outline (stroke) and its fill, as CSS colours.
 */
public class SetElementColorCmd {

    protected String elementId;
    /**
     * Stored as given, with no check that the string is a valid colour.
     */
    protected String stroke;
    protected String fill;

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getFill() {
        return fill;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }
}
