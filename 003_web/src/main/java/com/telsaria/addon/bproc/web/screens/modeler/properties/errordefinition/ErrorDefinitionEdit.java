/*
 * Edits one ErrorDefinitionModel held in the errorDefinitionDc container and remembers the
 * business id it had before the screen was shown, exposing it through a getter.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.errordefinition;

import com.telsaria.addon.bproc.web.entities.model.ErrorDefinitionModel;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

@UiController("bproc_ErrorDefinition.edit")
@UiDescriptor("error-definition-edit.xml")
@PrimaryEditorScreen(ErrorDefinitionModel.class)
@EditedEntityContainer("errorDefinitionDc")
public class ErrorDefinitionEdit extends StandardEditor<ErrorDefinitionModel> {

    /**
     * Null until the BeforeShowEvent handler runs.
     */
    protected String initialBusinessId;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // Read before the user can edit anything, so it keeps the original id even after the field
        // is changed.
        initialBusinessId = getEditedEntity().getBusinessId();
    }

    public String getInitialBusinessId() {
        return initialBusinessId;
    }
}
