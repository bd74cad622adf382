/*
 * Command data for taking a marker off one diagram element; it has the same two fields as
 * AddMarkerCmd, so the same pair names what to remove.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command;

/**
 * Removes the marker (a CSS class) from the diagram element with the given id.
 */
public class RemoveMarkerCmd {

    /**
     * Diagram id of the element losing the marker.
     */
    protected String elementId;
    protected String marker;

    public RemoveMarkerCmd() {
    }

    public RemoveMarkerCmd(String elementId, String marker) {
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
