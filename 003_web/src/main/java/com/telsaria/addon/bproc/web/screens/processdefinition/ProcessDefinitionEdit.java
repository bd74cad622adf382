/*
 * Shows a process definition in an editor screen whose remove button asks for confirmation before
 * deleting the definition's deployment through BprocRepositoryService. Only the YES action deletes
 * and then closes the screen with a dedicated close action; NO dismisses the dialog and leaves the
 * editor open.
 */
package com.telsaria.addon.bproc.web.screens.processdefinition;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.screen.CloseAction;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardCloseAction;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

/**
 * Shows a process definition and lets the user remove its deployment after confirming.
 */
@UiController("bproc_ProcessDefinition.edit")
@UiDescriptor("process-definition-edit.xml")
@EditedEntityContainer("processDefinitionDc")
@PrimaryEditorScreen(ProcessDefinitionData.class)
public class ProcessDefinitionEdit extends StandardEditor<ProcessDefinitionData> {

    /**
     * Tells the browse screen that the definition was removed; compared by reference.
     */
    protected static final CloseAction REMOVE_PROCESS_DEFINITION_CLOSE_ACTION =
            new StandardCloseAction("removeProcessDefinition");

    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected MessageBundle messageBundle;

    /**
     * Bound to the component with id removeBtn in the screen descriptor.
     */
    @Subscribe("removeBtn")
    protected void onRemoveBtnClick(Button.ClickEvent event) {
        // The dialog is only shown here; the deletion runs later in the YES handler, after this
        // method has already returned.
        dialogs.createOptionDialog()
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("removeDialog.caption"))
                .withMessage(messageBundle.formatMessage("removeDialog.msg", getEditedEntity().getInstanceName()))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                .withHandler(e -> {
                                    // The whole deployment goes, with the instances of its definitions.
                                    bprocRepositoryService.deleteDeployment(getEditedEntity().getDeploymentId(), true);
                                    // Reached only when deleteDeployment returns normally; if it
                                    // throws, the screen stays open and no close action is sent.
                                    close(REMOVE_PROCESS_DEFINITION_CLOSE_ACTION);
                                }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL))
                .show();
    }
}
