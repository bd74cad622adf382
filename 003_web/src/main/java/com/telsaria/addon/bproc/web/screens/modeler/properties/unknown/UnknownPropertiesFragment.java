/*
 * Properties panel for elements edited as an UnknownElementModel. Assigning an element only places
 * it in unknownElementDc, and every property change on that container item is then passed with the
 * modeler to the shared helper, the same path the other element fragments use for their common
 * properties.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.unknown;

import com.telsaria.addon.bproc.web.entities.model.UnknownElementModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_BasicPropertiesFragment")
@UiDescriptor("unknown-properties-fragment.xml")
public class UnknownPropertiesFragment extends AbstractElementPropertiesFragment<UnknownElementModel> {

    @Inject
    protected InstanceContainer<UnknownElementModel> unknownElementDc;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<UnknownElementModel> getInstanceClass() {
        return UnknownElementModel.class;
    }

    @Override
    protected void onModelElementSet(UnknownElementModel modelElement) {
        // No nested fragments are wired here; the container item is the fragment's whole state.
        unknownElementDc.setItem(modelElement);
    }

    /**
     * Fires for each changed property, with no handling beyond the common one.
     */
    @Subscribe(id = "unknownElementDc", target = Target.DATA_CONTAINER)
    protected void onUnknownElementDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<UnknownElementModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
