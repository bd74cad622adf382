/*
 * Properties panel fragment for an error event element. When it receives an ErrorEventModel, it
 * binds that model to errorEventDc and passes both the modeler and the element to two child
 * fragments, one for the error reference and one for execution listeners. Property changes on the
 * bound model go to a shared helper together with the modeler.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.errorevent;

import com.telsaria.addon.bproc.web.entities.model.ErrorEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errorref.ErrorRefPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_ErrorEventPropertiesFragment")
@UiDescriptor("error-end-event-properties-fragment.xml")
public class ErrorEventPropertiesFragment extends AbstractElementPropertiesFragment<ErrorEventModel> {

    @Inject
    private InstanceContainer<ErrorEventModel> errorEventDc;

    @Inject
    private ExecutionListenersFragment executionListenersFragment;

    @Inject
    private ErrorRefPropertiesFragment errorRefPropertiesFragment;

    @Inject
    private ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<ErrorEventModel> getInstanceClass() {
        return ErrorEventModel.class;
    }

    @Override
    protected void onModelElementSet(ErrorEventModel modelElement) {
        errorEventDc.setItem(modelElement);
        // Each child gets the modeler before its parent element. The error reference fragment
        // reads the diagram XML from the modeler while its parent element is being set, so
        // reversing the two calls would leave it without a modeler on first use.
        errorRefPropertiesFragment.setModeler(modeler);
        errorRefPropertiesFragment.setParentElement(modelElement);
        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(modelElement);
    }

    @Subscribe(id = "errorEventDc", target = Target.DATA_CONTAINER)
    public void onErrorEventDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ErrorEventModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, modeler);
    }

}
