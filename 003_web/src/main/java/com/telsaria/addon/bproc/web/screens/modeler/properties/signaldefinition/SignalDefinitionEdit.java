/*
 * Editor dialog for a signal definition that records the business id the edited entity had when
 * the screen opened, so a caller can compare it with the id after editing.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.signaldefinition;

import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionModel;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

@UiController("bproc_SignalDefinition.edit")
@UiDescriptor("signal-definition-edit.xml")
@PrimaryEditorScreen(SignalDefinitionModel.class)
@EditedEntityContainer("signalDefinitionDc")
public class SignalDefinitionEdit extends StandardEditor<SignalDefinitionModel> {

    protected String initialBusinessId;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // Runs before the screen is shown, so the value predates any edit made in the dialog.
        initialBusinessId = getEditedEntity().getBusinessId();
    }

    public String getInitialBusinessId() {
        return initialBusinessId;
    }
}
