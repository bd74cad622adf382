/*
 * Shows the properties of a timer event element in the process modeler. When a TimerEventModel is
 * assigned, it is placed in timerEventDc for the form's bindings, and the nested timer-description
 * fragment receives the same modeler and the event as its parent element. Each later property edit
 * on that container item is passed, with the modeler, to the shared props-panel helper.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.timerevent;

import com.telsaria.addon.bproc.web.entities.model.TimerEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.timerdescription.TimerDescriptionPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_TimerEventPropertiesFragment")
@UiDescriptor("timer-event-properties-fragment.xml")
public class TimerEventPropertiesFragment extends AbstractElementPropertiesFragment<TimerEventModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<TimerEventModel> timerEventDc;

    @Inject
    protected TimerDescriptionPropertiesFragment timerDescriptionPropertiesFragment;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<TimerEventModel> getInstanceClass() {
        return TimerEventModel.class;
    }

    @Override
    protected void onModelElementSet(TimerEventModel timerEventModel) {
        // Placing the element in timerEventDc feeds the form and is what lets the item-property
        // listener below react to edits on it.
        timerEventDc.setItem(timerEventModel);

        // The nested fragment gets the modeler before its parent element, the same order used for
        // nested fragments elsewhere in this document.
        timerDescriptionPropertiesFragment.setModeler(getModeler());
        timerDescriptionPropertiesFragment.setParentElement(timerEventModel);
    }

    /**
     * Fires for every changed property of the container item; no property is filtered here, so the
     * helper sees each event.
     */
    @Subscribe(id = "timerEventDc", target = Target.DATA_CONTAINER)
    protected void onTimerEventDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<TimerEventModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
