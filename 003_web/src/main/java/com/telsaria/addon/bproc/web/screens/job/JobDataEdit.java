/*
 * Editor for a dead-letter job: it shows the job's exception stack trace and offers to restore or
 * delete the job, each behind a yes/no confirmation. Both actions use the edited entity's id with
 * the management service and then close the editor with the commit action. Choosing No leaves the
 * screen open and the job untouched. The stack trace is loaded before the screen is shown, so it
 * is already present when the editor first renders.
 */
package com.telsaria.addon.bproc.web.screens.job;

import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.service.BprocManagementService;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_JobData.edit")
@UiDescriptor("job-data-edit.xml")
@PrimaryEditorScreen(JobData.class)
@EditedEntityContainer("jobDataDc")
public class JobDataEdit extends StandardEditor<JobData> {

    @Inject
    protected BprocManagementService bprocManagementService;
    @Inject
    protected TextArea<String> stackTraceField;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected MessageBundle messageBundle;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // The edited entity's id is the job id the management service expects for dead-letter
        // lookups.
        String jobId = getEditedEntity().getId();
        String stacktrace = bprocManagementService.getDeadLetterJobExceptionStacktrace(jobId);
        stackTraceField.setValue(stacktrace);
    }

    @Subscribe("restoreFailedJobBtn")
    protected void onRestoreFailedJobBtnClick(Button.ClickEvent event) {
        dialogs.createOptionDialog(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("restoreFailedJobDialog.caption"))
                .withMessage(messageBundle.getMessage("restoreFailedJobDialog.message"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                .withHandler(actionPerformedEvent -> {
                                    // The job moves back to the executable jobs before the editor
                                    // closes, so a failure here leaves the editor open.
                                    bprocManagementService.moveDeadLetterJobToExecutableJob(getEditedEntity().getId());
                                    close(WINDOW_COMMIT_AND_CLOSE_ACTION);
                                }),
                        new DialogAction(DialogAction.Type.NO)
                )
                .show();
    }

    @Subscribe("deleteFailedJobBtn")
    protected void onDeleteFailedJobBtnClick(Button.ClickEvent event) {
        dialogs.createOptionDialog(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("deleteFailedJobDialog.caption"))
                .withMessage(messageBundle.getMessage("deleteFailedJobDialog.message"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                .withHandler(actionPerformedEvent -> {
                                    // The job is deleted before the close, so the editor only
                                    // closes if the delete call returns normally.
                                    bprocManagementService.deleteDeadLetterJob(getEditedEntity().getId());
                                    close(WINDOW_COMMIT_AND_CLOSE_ACTION);
                                }),
                        new DialogAction(DialogAction.Type.NO)
                )
                .show();
    }
}
