/*
 * Shows a user task as a dynamic form and either lets its assignee complete it through an outcomes
 * panel or lets the user claim it first. setTaskData must be called before the screen is used. It
 * loads the task's form data by id, builds the form, and then picks one of two modes. In complete
 * mode the outcomes panel is wired and the claim buttons are hidden; in claim mode the form is
 * read-only and the outcomes are hidden. Claim-and-resume closes this screen and opens a fresh
 * form for the reloaded task, which then opens in complete mode.
 */
package com.telsaria.addon.bproc.web.screens.dynamicform;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.service.BprocFormService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.uicomponent.outcomespanel.OutcomesPanel;
import com.telsaria.cuba.gui.ComponentsHelper;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.ScreenValidation;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.global.UserSession;

import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.inject.Inject;

@UiController("bproc_DynamicTaskProcessForm")
@UiDescriptor("dynamic-task-process-form.xml")
public class DynamicTaskProcessForm extends DynamicProcessForm {

    protected TaskData taskData;

    @Inject
    protected BprocFormService bprocFormService;
    @Inject
    protected OutcomesPanel outcomesPanel;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected Form form;
    @Inject
    protected ScreenValidation screenValidation;
    protected FormData formData;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected Button claimAndCloseBtn;
    @Inject
    protected Button claimAndResumeBtn;
    @Inject
    protected UserSession userSession;
    @Inject
    protected ProcessFormScreens processFormScreens;

    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;

        // formData can be null. In that case no fields are built and the outcomes panel gets an
        // empty list.
        formData = bprocFormService.getTaskFormData(taskData.getId());
        if (formData != null) {
            initForm(form, formData);
        }

        // A non-empty assignee means the task can be completed here. A null or empty assignee
        // leaves only the claim buttons active.
        if (!Strings.isNullOrEmpty(taskData.getAssignee())) {
            initOutcomesPanel(taskData, formData);
            claimAndResumeBtn.setVisible(false);
            claimAndCloseBtn.setVisible(false);

            getWindow()
                    .setCaption(messageBundle.formatMessage("completeTaskProcessFormCaption", taskData.getName()));
        } else {
            form.setEditable(false);
            outcomesPanel.setVisible(false);
            getWindow()
                    .setCaption(messageBundle.formatMessage("claimTaskProcessFormCaption", taskData.getName()));
        }
    }

    protected void initOutcomesPanel(TaskData taskData, @Nullable FormData formData) {
        // A null formData yields an empty outcome list rather than a null one.
        outcomesPanel.createLayout(taskData, formData != null ? formData.getOutcomes() : new ArrayList<>());
        // The supplier runs only when an outcome is chosen, so it collects the field values as
        // they are at completion time, not at setup.
        outcomesPanel.setProcessVariablesSupplier(() -> collectProcessVariables(formData));
        // Returning false cancels the completion. Every component in the window is validated, and
        // file upload fields are processed only after validation passes.
        outcomesPanel.setBeforeTaskCompletedPredicate(outcome -> {
            ValidationErrors validationErrors =
                    screenValidation.validateUiComponents(ComponentsHelper.getComponents(getWindow()));
            if (!validationErrors.isEmpty()) {
                screenValidation.showValidationErrors(this, validationErrors);
                return false;
            }

            processFileUploadFields(form);
            return true;
        });
        outcomesPanel.setAfterTaskCompletedHandler(outcome -> {
            this.close(WINDOW_COMMIT_AND_CLOSE_ACTION);
        });
    }

    @Subscribe("claimAndResumeBtn")
    protected void onClaimAndResumeBtnClick(Button.ClickEvent event) {
        // The task is claimed for the current or substituted user before this screen closes.
        bprocTaskService.claim(taskData.getId(), userSession.getCurrentOrSubstitutedUser());
        this.close(WINDOW_COMMIT_AND_CLOSE_ACTION);

        // The task is reloaded after the claim so the new form sees the assignee and opens in
        // complete mode rather than claim mode.
        TaskData reloadedTaskData = bprocTaskService.createTaskDataQuery()
                .taskId(taskData.getId())
                .singleResult();

        processFormScreens.createTaskProcessForm(reloadedTaskData, this).show();
    }

    @Subscribe("claimAndCloseBtn")
    protected void onClaimAndCloseBtnClick(Button.ClickEvent event) {
        bprocTaskService.claim(taskData.getId(), userSession.getCurrentOrSubstitutedUser());
        this.close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }
}
