/*
 * Fallback form for a user task that either completes an assigned task or lets the user claim an
 * unassigned one. setTaskData must be called before the screen is shown, and onBeforeShow throws
 * if it was not. onBeforeShow then picks the visible buttons, label and caption depending on
 * whether the task has an assignee. Completing publishes a TaskCompletedEvent after the service
 * call. Claiming assigns the task to the current or substituted user and then either just closes,
 * or closes and opens the task form again with freshly loaded task data.
 */
package com.telsaria.addon.bproc.web.screens.defaulttaskform;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.web.event.TaskCompletedEvent;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.cuba.core.global.Events;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.global.UserSession;

import java.util.Collections;

import javax.inject.Inject;

@UiController("bproc_DefaultTaskProcessForm")
@UiDescriptor("default-task-process-form.xml")
public class DefaultTaskProcessForm extends Screen {

    protected TaskData taskData;
    @Inject
    protected Button cancelBtn;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected ProcessFormScreens processFormScreens;
    @Inject
    protected Button claimAndCloseBtn;
    @Inject
    protected Button claimAndResumeBtn;
    @Inject
    protected Button completeBtn;
    @Inject
    protected Label<String> confirmationLbl;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected UserSession userSession;
    @Inject
    protected Events events;

    public void setTaskData(final TaskData taskData) {
        this.taskData = taskData;
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Fails fast, because every handler below reads taskData.
        if (taskData == null) {
            throw new IllegalStateException("TaskData must be set before the screen is shown");
        }

        // A non-empty assignee means the task is already claimed, so only Complete is shown. A
        // null or empty assignee shows the two claim buttons instead, and the label and caption
        // use the claim message keys.
        if (!Strings.isNullOrEmpty(taskData.getAssignee())) {
            completeBtn.setVisible(true);
            claimAndResumeBtn.setVisible(false);
            claimAndCloseBtn.setVisible(false);

            confirmationLbl.setValue(messageBundle.formatMessage("completeTaskProcessFormLabel", taskData.getName()));
            getWindow().setCaption(messageBundle.formatMessage("completeTaskProcessFormCaption", taskData.getName()));
        } else {
            completeBtn.setVisible(false);
            claimAndResumeBtn.setVisible(true);
            claimAndCloseBtn.setVisible(true);

            confirmationLbl.setValue(messageBundle.formatMessage("claimTaskProcessFormLabel", taskData.getName()));
            getWindow().setCaption(messageBundle.formatMessage("claimTaskProcessFormCaption", taskData.getName()));
        }
    }

    @Subscribe("completeBtn")
    protected void onCompleteBtnClick(Button.ClickEvent event) {
        // Completes the task with an empty variable map. The event is published only after
        // complete returns, so if the service call throws, no TaskCompletedEvent is sent.
        bprocTaskService.complete(taskData.getId(), Collections.emptyMap());
        events.publish(new TaskCompletedEvent(this, taskData));
        closeWithDefaultAction();
    }

    @Subscribe("claimAndCloseBtn")
    protected void onClaimAndCloseBtnClick(Button.ClickEvent event) {
        // Claims for the current or substituted user, so a substituting user claims on behalf of
        // the user being substituted.
        bprocTaskService.claim(taskData.getId(), userSession.getCurrentOrSubstitutedUser());
        closeWithDefaultAction();
    }

    @Subscribe("claimAndResumeBtn")
    protected void onClaimAndResumeBtnClick(Button.ClickEvent event) {
        bprocTaskService.claim(taskData.getId(), userSession.getCurrentOrSubstitutedUser());

        // This form is closed before the follow-up form is created and shown.
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);

        // The task is queried again by id after the claim, so the form created next sees the
        // assignee set by the claim rather than the copy held in taskData.
        TaskData reloadedTaskData = bprocTaskService.createTaskDataQuery()
                .taskId(taskData.getId())
                .singleResult();
        processFormScreens.createTaskProcessForm(reloadedTaskData, this).show();
    }

    @Subscribe("cancelBtn")
    protected void onCancelBtnClick(Button.ClickEvent event) {
        close(WINDOW_DISCARD_AND_CLOSE_ACTION);
    }

}
