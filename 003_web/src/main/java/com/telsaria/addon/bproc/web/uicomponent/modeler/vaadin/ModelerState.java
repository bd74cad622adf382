/*
 * Shared state holding the BPMN XML mirrored between server and client.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.vaadin;

import com.vaadin.shared.ui.JavaScriptComponentState;

public class ModelerState extends JavaScriptComponentState {
    public String bpmnXml;
}
