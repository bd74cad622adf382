/*
 * Properties panel fragment for a lane in the process modeler. When a lane element is set, it is
 * bound to the lane data container and handed, together with the modeler, to the nested
 * assignment-details fragment. Any property change on the lane is then passed to the shared helper
 * along with the current modeler.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.lane;

import com.telsaria.addon.bproc.web.entities.model.LaneModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.assignmentdetails.AssignmentDetailsPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_LanePropertiesFragment")
@UiDescriptor("lane-properties-fragment.xml")
public class LanePropertiesFragment extends AbstractElementPropertiesFragment<LaneModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<LaneModel> laneDc;

    @Inject
    protected AssignmentDetailsPropertiesFragment assignmentDetailsPropertiesFragment;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<LaneModel> getInstanceClass() {
        // Tells the base fragment which model element type this panel edits.
        return LaneModel.class;
    }

    @Override
    protected void onModelElementSet(LaneModel modelElement) {
        laneDc.setItem(modelElement);

        // The nested fragment gets the same modeler and lane, so its edits apply to this element.
        assignmentDetailsPropertiesFragment.setModeler(getModeler());
        assignmentDetailsPropertiesFragment.setParentModelElement(modelElement);
    }

    @Subscribe(id = "laneDc", target = Target.DATA_CONTAINER)
    protected void onLaneDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<LaneModel> event) {
        // Common property edits are handled in the helper rather than here, so each change is
        // forwarded with the modeler it applies to.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }

}
