/*
 * Properties panel fragment for a signal event. It loads the selected event into its data
 * container, hands the same event and the modeler to an embedded signal reference fragment, and
 * forwards changes to the event's properties to a shared helper that pushes them to the modeler.
 * The embedded fragment must get the modeler before the parent element, because setting the parent
 * builds its lookup from the modeler's current XML.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.signalevent;

import com.telsaria.addon.bproc.web.entities.model.SignalEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signalref.SignalRefPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_SignalEventPropertiesFragment")
@UiDescriptor("signal-event-properties-fragment.xml")
public class SignalEventPropertiesFragment extends AbstractElementPropertiesFragment<SignalEventModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<SignalEventModel> signalEventDc;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Inject
    protected SignalRefPropertiesFragment signalRefPropertiesFragment;

    @Override
    public Class<SignalEventModel> getInstanceClass() {
        return SignalEventModel.class;
    }

    @Override
    protected void onModelElementSet(SignalEventModel signalEventModel) {
        signalEventDc.setItem(signalEventModel);
        signalRefPropertiesFragment.setModeler(getModeler());
        signalRefPropertiesFragment.setParentElement(signalEventModel);
    }

    @Subscribe(id = "signalEventDc", target = Target.DATA_CONTAINER)
    protected void onSignalEventDcItemPropertyChange(final InstanceContainer.ItemPropertyChangeEvent<SignalEventModel> event) {
        // Every property change on the event is passed, together with the modeler, to the helper,
        // which decides what reaches the diagram.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
