/*
 * Shows and edits the properties of a participant element in the modeler's properties panel. When
 * the element is set, it is bound to participantDc and the nested process fragment gets the same
 * modeler, the participant's process and the participant's business id, so the process can be
 * edited in the same panel. Each later property change on the bound participant is passed, with
 * the modeler, to the shared props panel helper.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.participant;

import com.telsaria.addon.bproc.web.entities.model.ParticipantModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.process.ProcessPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_ParticipantPropertiesFragment")
@UiDescriptor("participant-properties-fragment.xml")
public class ParticipantPropertiesFragment extends AbstractElementPropertiesFragment<ParticipantModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<ParticipantModel> participantDc;

    @Inject
    protected ProcessPropertiesFragment processPropertiesFragment;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    /**
     * Tells the base fragment which model class this fragment handles.
     */
    @Override
    public Class<ParticipantModel> getInstanceClass() {
return ParticipantModel.class;
    }

    @Override
    protected void onModelElementSet(ParticipantModel participantModel) {
        // Binding the element to the container lets the screen's fields show it and lets their
        // edits fire the property-change handler below.
        participantDc.setItem(participantModel);

        // The nested fragment works against the same modeler as this one.
        processPropertiesFragment.setModeler(getModeler());
        processPropertiesFragment.setProcessModel(participantModel.getProcess());
        // The participant's business id tells the process fragment which participant its process
        // belongs to.
        processPropertiesFragment.setParticipantId(participantModel.getBusinessId());
    }

    /**
     * Runs on every property change of the item held in participantDc, whether the change comes
     * from a bound field or from code.
     */
    @Subscribe(id = "participantDc", target = Target.DATA_CONTAINER)
    protected void onParticipantDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ParticipantModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }
}
