/*
 * Draws a process instance's BPMN diagram and highlights the activities the instance currently has
 * executions on. setProcessInstanceData fetches the definition's XML from the repository service
 * and passes it to the viewer along with a callback. Only inside that callback does it query the
 * runtime service for the instance's executions and add one marker per activity id. When the
 * definition has no XML, nothing is loaded, queried or marked.
 */
package com.telsaria.addon.bproc.web.screens.processinstance.diagramfragment;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.BpmnViewer;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.AddMarkerCmd;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_BpmnDiagramViewerFragment")
@UiDescriptor("bpmn-diagram-viewer-fragment.xml")
public class BpmnDiagramViewerFragment extends ScreenFragment {

    @Inject
    protected BpmnViewer bpmnViewer;

    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Inject
    protected BprocRuntimeService bprocRuntimeService;

    public void setProcessInstanceData(ProcessInstanceData processInstanceData) {
        // The diagram belongs to the process definition, not to the instance, so the XML is looked
        // up by definition id.
        String bpmnXml = bprocRepositoryService.getBpmnXml(processInstanceData.getProcessDefinitionId());
        if (!Strings.isNullOrEmpty(bpmnXml)) {
            bpmnViewer.setBpmnXml(bpmnXml, result -> {
                // The execution query and the markers run inside the callback passed to
                // setBpmnXml, so they are issued only after the viewer reports the XML result.
                bprocRuntimeService.createExecutionDataQuery()
                        .processInstanceId(processInstanceData.getId())
                        .list()
                        .forEach(executionData -> {
                                String activityId = executionData.getActivityId();
                                // Executions with a null or empty activity id have no diagram
                                // element to mark and are skipped. Several executions on the same
                                // activity each add their own marker.
                                if (!Strings.isNullOrEmpty(activityId)) {
                                    bpmnViewer.addMarker(new AddMarkerCmd(activityId, "highlighted"));
                                }
                        });
            });
        }
    }
}
