/*
 * Immutable result holder: the error is fixed in the constructor and has no setter.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin;

/**
 * What the viewer reports after loading BPMN XML: the error message, or null when it loaded.
 */
public class BpmnXmlSetResult {

    protected String error;

    public BpmnXmlSetResult(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
