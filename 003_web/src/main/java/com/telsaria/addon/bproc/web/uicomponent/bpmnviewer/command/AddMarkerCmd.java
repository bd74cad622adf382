/*
 * Plain command holding an element id and a marker name. It can be built empty and filled through
 * the setters, or in one step through the two-argument constructor.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command;

/**
 * Adds a marker (a CSS class, e.g. "highlighted") to the diagram element with the given id.
 */
public class AddMarkerCmd {

    /**
     * Diagram id of the element that receives the marker.
     */
    protected String elementId;
    protected String marker;

    public AddMarkerCmd() {
    }

    public AddMarkerCmd(String elementId, String marker) {
        this.elementId = elementId;
        this.marker = marker;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
