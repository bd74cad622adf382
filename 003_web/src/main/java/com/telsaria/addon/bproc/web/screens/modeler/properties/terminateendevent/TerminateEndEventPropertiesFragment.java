/*
 * Shows and edits the properties of a terminate end event in the process modeler. Setting the
 * model element binds it to terminateEndEventDc and passes the modeler and the element to the
 * nested execution-listeners fragment. Every property change goes to the shared common-properties
 * helper. A change of terminateAll is also sent to the modeler as an update of the element's
 * terminate event definition.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.terminateendevent;

import com.telsaria.addon.bproc.web.entities.model.TerminateEndEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateEventDefinitionPropertiesCmd;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_TerminateEndEventPropertiesFragment")
@UiDescriptor("terminate-end-event-properties-fragment.xml")
public class TerminateEndEventPropertiesFragment extends AbstractElementPropertiesFragment<TerminateEndEventModel> {

    @Inject
    private InstanceContainer<TerminateEndEventModel> terminateEndEventDc;
    @Inject
    private ExecutionListenersFragment executionListenersFragment;
    @Inject
    private ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<TerminateEndEventModel> getInstanceClass() {
        return TerminateEndEventModel.class;
    }

    @Override
    protected void onModelElementSet(TerminateEndEventModel modelElement) {
        terminateEndEventDc.setItem(modelElement);

        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(modelElement);
    }

    @Subscribe(id = "terminateEndEventDc", target = Target.DATA_CONTAINER)
    public void onTerminateEndEventDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<TerminateEndEventModel> event) {
        // The common handling runs for every property, including terminateAll, before the
        // terminate-specific update below.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, modeler);
        String property = event.getProperty();
        if ("terminateAll".equals(property)) {
            Map<String, Object> properties = new HashMap<>();
            // A null value leaves the map empty. The command is still sent, but with no
            // terminateAll entry.
            if (event.getValue() != null) {
                properties.put("terminateAll", event.getValue());
            }
            // The element is addressed by its business id, and the definition to update by the
            // type name "bpmn:TerminateEventDefinition".
            modeler.updateEventDefinitionProperties(new UpdateEventDefinitionPropertiesCmd(
                    event.getItem().getBusinessId(), "bpmn:TerminateEventDefinition", properties
            ));
        }
    }
}
