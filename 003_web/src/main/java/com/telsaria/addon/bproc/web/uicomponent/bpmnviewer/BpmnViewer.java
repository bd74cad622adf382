/*
 * Declares a UI component that shows a BPMN diagram from its XML and lets callers color elements
 * and add or remove markers on them. Loading XML reports its outcome through a callback rather
 * than a return value.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer;

import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.AddMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.RemoveMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.SetElementColorCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin.BpmnXmlSetResult;
import com.telsaria.cuba.gui.components.Component;

import java.util.function.Consumer;

public interface BpmnViewer extends Component {
    String NAME = "bpmnViewer";

    void setBpmnXml(String bpmnXml, Consumer<BpmnXmlSetResult> callback);

    void setElementColor(SetElementColorCmd setElementColorCmd);

    void addMarker(AddMarkerCmd addMarkerCmd);

    void removeMarker(RemoveMarkerCmd removeMarkerCmd);
}
