/*
 * Shows and edits the properties of a sub-process element in the process modeler. Setting a model
 * element puts it into the subProcessDc data container and hands the modeler and the element on to
 * the nested execution-listener and multi-instance fragments. Later edits to the container's item
 * raise property-change events, which are passed with the modeler to the shared UI helper.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.subprocess;

import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.web.entities.model.SubProcessModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance.MultiInstanceLoopCharacteristicsPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_SubProcessPropertiesFragment")
@UiDescriptor("sub-process-properties-fragment.xml")
public class SubProcessPropertiesFragment extends AbstractElementPropertiesFragment<SubProcessModel> {

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected InstanceContainer<SubProcessModel> subProcessDc;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected MultiInstanceLoopCharacteristicsPropertiesFragment multiInstanceLoopCharacteristicsPropertiesFragment;

    @Override
    public Class<SubProcessModel> getInstanceClass() {
        return SubProcessModel.class;
    }

    @Override
    protected void onModelElementSet(SubProcessModel modelElement) {
        // The item is set first so the form bound to subProcessDc shows this element. Both nested
        // fragments then get the same modeler from getModeler() and this same element as their
        // parent.
        subProcessDc.setItem(modelElement);

        executionListenersFragment.setModeler(getModeler());
        executionListenersFragment.setParentModelElement(modelElement);

        multiInstanceLoopCharacteristicsPropertiesFragment.setModeler(getModeler());
        multiInstanceLoopCharacteristicsPropertiesFragment.setParentModelElement(modelElement);
    }

    @Subscribe(id = "subProcessDc", target = Target.DATA_CONTAINER)
    protected void onSubProcessDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<SubProcessModel> event) {
        // Runs for every property change on the sub-process item. Only the common handling is
        // applied; there is no branch for sub-process-specific properties.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
