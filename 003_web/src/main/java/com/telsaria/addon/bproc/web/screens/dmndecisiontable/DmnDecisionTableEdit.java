/*
 * Details editor for one deployed decision table that shows its DMN XML and can delete its
 * deployment after a confirmation. After deletion it closes with a dedicated close action, which
 * the browse screen checks to decide whether to reload its list.
 */
package com.telsaria.addon.bproc.web.screens.dmndecisiontable;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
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

@UiController("bproc_DmnDecisionTableEdit")
@UiDescriptor("dmn-decision-table-edit.xml")
@EditedEntityContainer("dmnDecisionTableDc")
@PrimaryEditorScreen(DmnDecisionTableData.class)
public class DmnDecisionTableEdit extends StandardEditor<DmnDecisionTableData> {

    /**
     * The browse screen compares close actions with ==, so this same instance must be used. A new
     * StandardCloseAction with the same id would not match.
     */
    protected static final CloseAction REMOVE_DECISION_TABLE_DEFINITION_CLOSE_ACTION =
            new StandardCloseAction("removeDecisionTableDefinition");

    @Inject
    protected SourceCodeEditor dmnEditor;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected MessageBundle messageBundle;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // The XML shown comes from the repository service, looked up by the edited entity's id
        // each time the screen is shown.
        dmnEditor.setValue(bprocDmnRepositoryService.getDmnXml(getEditedEntity().getId()));
    }

    @Subscribe("deleteDeploymentBtn")
    private void onDeleteDeploymentBtnClick(Button.ClickEvent event) {
        // Deletion happens only in the YES handler. Choosing NO runs no handler and leaves the
        // screen open.
        dialogs.createOptionDialog()
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("deleteDeploymentDialog.caption"))
                .withMessage(messageBundle.getMessage("deleteDeploymentDialog.message"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                .withHandler(e -> {
                                    // Deletion is by the entity's deployment id rather than by the
                                    // table's own id.
                                    bprocDmnRepositoryService.deleteDeployment(getEditedEntity().getDeploymentId());
                                    // Closing with the removal action tells an opener listening
                                    // for it that the list must be reloaded.
                                    close(REMOVE_DECISION_TABLE_DEFINITION_CLOSE_ACTION);
                                }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL))
                .show();
    }
}
