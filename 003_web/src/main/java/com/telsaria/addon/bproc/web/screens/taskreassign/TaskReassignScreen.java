/*
 * Reassigns a batch of tasks to one user picked in a lookup. The opener passes the tasks through
 * setTaskDataList, which must happen before the reassign button is clicked, since the handler
 * loops over that collection. The reassign handler validates the window's components, calls the
 * task service once per task with the chosen user's id, and closes with the commit action. Cancel
 * closes with the discard action and changes no task.
 */
package com.telsaria.addon.bproc.web.screens.taskreassign;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.cuba.gui.ComponentsHelper;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenValidation;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.entity.User;

import java.util.Collection;

import javax.inject.Inject;

/**
 * Sets the picked user as the assignee of the given tasks.
 */
@UiController("bproc_TaskReassign")
@UiDescriptor("task-reassign-screen.xml")
@LoadDataBeforeShow
public class TaskReassignScreen extends Screen {

    @Inject
    protected LookupField<User> userLookup;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected ScreenValidation screenValidation;

    /**
     * Set by the opener through setTaskDataList; the screen never loads or changes it itself.
     */
    protected Collection<TaskData> taskDataList;

    public void setTaskDataList(Collection<TaskData> taskDataList) {
        this.taskDataList = taskDataList;
    }

    @Subscribe("reassignBtn")
    protected void onReassignBtnClick(Button.ClickEvent event) {
        // Every component of the window is checked. A failing check stops here: the errors are
        // shown, no task is changed and the screen stays open.
        ValidationErrors validationErrors = screenValidation.validateUiComponents(ComponentsHelper.getComponents(getWindow()));
        if (!validationErrors.isEmpty()) {
            screenValidation.showValidationErrors(this, validationErrors);
            return;
        }
        // Assignees are stored as user id strings.
        for (TaskData taskData : taskDataList) {
            // Each task gets its own service call, in the collection's iteration order. An
            // exception stops the loop before the close below.
            bprocTaskService.setAssignee(taskData.getId(), userLookup.getValue().getId().toString());
        }
        // The commit close action lets the opener tell a finished reassignment from a cancel.
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }

    @Subscribe("cancelBtn")
    protected void onCancelBtnClick(Button.ClickEvent event) {
        close(WINDOW_DISCARD_AND_CLOSE_ACTION);
    }
}
