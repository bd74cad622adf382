/*
 * Editor dialog for a MessageDefinitionModel held in messageDefinitionDc. Just before the screen
 * shows, it records the edited entity's business id and exposes that value through
 * getInitialBusinessId, so the id the editor started with stays available after the user changes
 * it.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.messagedefinition;

import com.telsaria.addon.bproc.web.entities.model.MessageDefinitionModel;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

@UiController("bproc_MessageDefinition.edit")
@UiDescriptor("message-definition-edit.xml")
@EditedEntityContainer("messageDefinitionDc")
@PrimaryEditorScreen(MessageDefinitionModel.class)
public class MessageDefinitionEdit extends StandardEditor<MessageDefinitionModel> {

    /**
     * Business id as it stood at BeforeShow, which may be null for a new entity. It is null until
     * onBeforeShow has run and does not follow later edits.
     */
    protected String initialBusinessId;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        initialBusinessId = getEditedEntity().getBusinessId();
    }

    public String getInitialBusinessId() {
        return initialBusinessId;
    }
}
