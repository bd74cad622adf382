/*
 * Implements the viewer by creating a Vaadin JavaScript component in the constructor and
 * forwarding every call to it unchanged, so all behavior lives in that component, including when
 * the XML callback runs.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer;

import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.AddMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.RemoveMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.SetElementColorCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin.BpmnViewerJavaScriptComponent;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin.BpmnXmlSetResult;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;

import java.util.function.Consumer;

public class WebBpmnViewer extends WebAbstractComponent<BpmnViewerJavaScriptComponent> implements BpmnViewer {

    /**
     * The wrapped component must exist before any method is called, since each method dereferences
     * it without a null check.
     */
    public WebBpmnViewer() {
        this.component = new BpmnViewerJavaScriptComponent();
    }

    @Override
    public void setBpmnXml(String bpmnXml, Consumer<BpmnXmlSetResult> callback) {
        // The callback does not run here; it runs later, when the client reports the result.
        this.component.setBpmnXml(bpmnXml, callback);
    }

    @Override
    public void setElementColor(SetElementColorCmd setElementColorCmd) {
        this.component.setElementColor(setElementColorCmd);
    }

    @Override
    public void addMarker(AddMarkerCmd addMarkerCmd) {
        this.component.addMarker(addMarkerCmd);
    }

    @Override
    public void removeMarker(RemoveMarkerCmd removeMarkerCmd) {
        this.component.removeMarker(removeMarkerCmd);
    }
}
