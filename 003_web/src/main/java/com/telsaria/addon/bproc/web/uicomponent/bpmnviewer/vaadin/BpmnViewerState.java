/*
 * Shared state synced to the client: the latest diagram XML, one marker per element id, and the
 * last color command per element id.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin;

import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.SetElementColorCmd;
import com.vaadin.shared.ui.JavaScriptComponentState;

import java.util.Map;

public class BpmnViewerState extends JavaScriptComponentState {
    public String bpmnXml;
    public Map<String, String> markers;
    public Map<String, SetElementColorCmd> setElementColorCmds;
}
