/*
 * Shows the runtime state of one process instance in four views: its variables, its tasks, a tree
 * of its executions, and its dead-letter jobs. setProcessInstanceData must be called first,
 * because it stores the instance that every loader reads and fills all four containers. When the
 * current item of the executions container changes, the variable, task and job lists reload. If an
 * execution is selected in the tree they are narrowed to that execution; otherwise they cover the
 * whole process instance. Editor and dialog actions reload the affected list when they close, and
 * variable values whose class cannot be loaded fall back to per-variable string values.
 */
package com.telsaria.addon.bproc.web.screens.processinstance.runtimefragment;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.addon.bproc.service.BprocManagementService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.service.ProcessInstanceEditVariableService;
import com.telsaria.addon.bproc.web.screens.job.JobDataEdit;
import com.telsaria.addon.bproc.web.screens.processvariable.VariableInstanceDataEdit;
import com.telsaria.addon.bproc.web.screens.taskreassign.TaskReassignScreen;
import com.telsaria.addon.bproc.web.services.ScreenUiHelper;
import com.telsaria.chile.core.model.Instance;
import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

@UiController("bproc_ProcessInstanceEditRuntimeFragment")
@UiDescriptor("process-instance-edit-runtime-fragment.xml")
public class ProcessInstanceEditRuntimeFragment extends ScreenFragment {
    @Inject
    protected MetadataTools metadataTools;
    @Inject
    protected Table<VariableInstanceData> variablesTable;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected Table<TaskData> tasksTable;
    @Inject
    protected CollectionContainer<TaskData> tasksDc;
    @Inject
    protected CollectionContainer<VariableInstanceData> variablesDc;
    @Inject
    protected CollectionContainer<ExecutionData> executionsDc;
    @Inject
    protected CollectionContainer<JobData> jobsDc;
    @Inject
    protected DataGrid<JobData> jobsTable;
    @Inject
    protected TabSheet tabsheet;
    @Inject
    protected Tree<ExecutionData> executionsTree;
    @Inject
    protected BprocManagementService bprocManagementService;
    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected ProcessInstanceEditVariableService processInstanceEditVariableService;
    @Inject
    protected Logger log;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected ScreenUiHelper screenUiHelper;

    /**
     * Stays null until setProcessInstanceData runs, and each fill method dereferences it, so no
     * loader may be called before that.
     */
    protected ProcessInstanceData processInstanceData;

    /**
     * Executions are loaded only after variables, tasks and jobs, so the tree has no selection
     * while those three load and they are fetched for the whole process instance. expandTree comes
     * last so the freshly loaded hierarchy is shown fully open.
     */
    public void setProcessInstanceData(ProcessInstanceData processInstanceData) {
        this.processInstanceData = processInstanceData;
        initVariablesTable();
        fillVariablesDc();
        fillTaskDc();
        initTasksTable();
        fillExecutionsDc();
        fillJobsDc();
        executionsTree.expandTree();
    }

    protected void initVariablesTable() {
        // Text for the value column depends on the type name. For "entity" it is the instance name
        // from MetadataTools; for "entity-list" it is each instance name joined with ", " (two
        // entities named A and B give "A, B"). Any other type uses toString. A null value yields a
        // null cell text in every branch.
        variablesTable.addGeneratedColumn("value", variableInstance -> {
            switch (variableInstance.getTypeName()) {
                case "entity":
                    Entity entity = (Entity) variableInstance.getValue();
                    return new Table.PlainTextCell(entity != null ? metadataTools.getInstanceName(entity) : null);
                case "entity-list":
                    List<Entity> entityList = (List<Entity>) variableInstance.getValue();
                    return new Table.PlainTextCell(entityList != null ? entityList.stream()
                            .map(Instance::getInstanceName)
                            .collect(Collectors.joining(", ")) : null);
                default:
                    return new Table.PlainTextCell(variableInstance.getValue() != null ? variableInstance.getValue()
                            .toString() : null);
            }
        });
    }

    protected void initTasksTable() {
        // Empty or null assignees are shown unchanged; any other assignee is replaced by the
        // caption ScreenUiHelper builds for it.
        tasksTable.addGeneratedColumn("assignee", taskData -> {
            String assignee = taskData.getAssignee();
            if (!Strings.isNullOrEmpty(taskData.getAssignee())) {
                assignee = screenUiHelper.getTableColumnAssigneeCaption(assignee);
            }
            return new Table.PlainTextCell(assignee);
        });
    }

    protected void fillTaskDc() {
        String selectedExecutionId = getSelectedExecutionId();
        List<TaskData> tasks;
        // No selected execution means all tasks of the process instance; otherwise only the tasks
        // of that execution.
        if (Strings.isNullOrEmpty(selectedExecutionId)) {
            tasks = bprocTaskService.createTaskDataQuery().processInstanceId(processInstanceData.getId()).list();
        } else {
            tasks = bprocTaskService.createTaskDataQuery().executionId(selectedExecutionId).list();
        }

        tasksDc.setItems(tasks);
        // The tab caption carries the count; for example, three tasks format tasksTabCaption with
        // 3.
        tabsheet.getTab("tasksTab").setCaption(messageBundle.formatMessage("tasksTabCaption", tasks.size()));
    }

    protected void fillVariablesDc() {
        String selectedExecutionId = getSelectedExecutionId();
        // With no execution selected, the process instance id is passed where an execution id is
        // expected.
        if (Strings.isNullOrEmpty(selectedExecutionId)) {
            selectedExecutionId = processInstanceData.getId();
        }

        Map<String, VariableInstanceData> variableInstances;

        // If the failure has a ClassNotFoundException anywhere in its cause chain (matched by
        // exact class), the fallback loads variables one at a time. Any other failure is rethrown
        // unchanged.
        try {
            variableInstances = bprocRuntimeService.getVariableInstancesLocal(selectedExecutionId);
        } catch (Exception e) {
            log.debug("Unable to get variableInstances for execution {} due to {}",
                    selectedExecutionId, e.getMessage());
            if (ExceptionUtils.indexOfThrowable(e, ClassNotFoundException.class) >= 0) {
                variableInstances = getVariableInstanceDataSilently(selectedExecutionId);
            } else {
                throw e;
            }
        }

        variablesDc.setItems(variableInstances.values());

        // The count in the caption is the size of the returned map, so every variable is counted
        // even if its value fell back to a string.
        tabsheet.getTab("variablesTab").setCaption(messageBundle.formatMessage("variablesTabCaption", variableInstances.size()));
    }

    /**
     * Loads variables one by one; values whose class can't be loaded are shown as strings.
     */
    protected Map<String, VariableInstanceData> getVariableInstanceDataSilently(String selectedExecutionId) {
        // The service returns the variables with empty values. The loop fills them in place, so
        // the returned map is the same object. Only a ClassNotFoundException in the cause chain
        // downgrades a single value to its string form; any other failure stops the whole load.
        Map<String, VariableInstanceData> variableInstances = processInstanceEditVariableService.getVariableInstancesWithNotFilledValue(selectedExecutionId);
        for (Map.Entry<String, VariableInstanceData> entry : variableInstances.entrySet()) {
            String variableName = entry.getKey();
            VariableInstanceData variableInstanceData = entry.getValue();
            try {
                variableInstanceData.setValue(bprocRuntimeService.getVariableLocal(selectedExecutionId, variableName));
            } catch (Exception exception) {
                if (ExceptionUtils.indexOfThrowable(exception, ClassNotFoundException.class) >= 0) {
                    log.debug("Unable to get value of variable {} due to {}",
                            variableName, exception.getMessage());
                    variableInstanceData.setValue(processInstanceEditVariableService.getVariableValueAsString(selectedExecutionId, variableName));
                } else {
                    throw exception;
                }
            }
        }
        return variableInstances;
    }

    protected void fillExecutionsDc() {
        // Executions are always loaded for the whole process instance, whatever is selected in the
        // tree.
        List<ExecutionData> executions = bprocRuntimeService.createExecutionDataQuery()
                .processInstanceId(processInstanceData.getId())
                .list();

        // Each execution is linked to its parent object by matching parentId against the ids in
        // the same list. A parent absent from the list gives a null parent. Each lookup scans the
        // whole list, so the cost grows with the square of the number of executions.
        for (ExecutionData execution : executions) {
            if (!Strings.isNullOrEmpty(execution.getParentId())) {
                ExecutionData parentExecution = executions.stream()
                        .filter(executionData -> executionData.getId().equals(execution.getParentId()))
                        .findAny()
                        .orElse(null);
                execution.setParent(parentExecution);
            }
        }

        executionsDc.setItems(executions);
    }

    protected void fillJobsDc() {
        String selectedExecutionId = getSelectedExecutionId();
        List<JobData> jobs;
        // Only dead-letter jobs are queried, scoped the same way as tasks: the whole process
        // instance when nothing is selected, else the selected execution.
        if (Strings.isNullOrEmpty(selectedExecutionId)) {
            jobs = bprocManagementService.createDeadLetterJobDataQuery()
                    .processInstanceId(processInstanceData.getId())
                    .list();
        } else {
            jobs = bprocManagementService.createDeadLetterJobDataQuery()
                    .executionId(selectedExecutionId)
                    .list();
        }
        jobsDc.setItems(jobs);

        tabsheet.getTab("jobsTab").setCaption(messageBundle.formatMessage("failedJobsTabCaption", jobs.size()));
    }

    @Subscribe("variablesTable.create")
    protected void createVariable(Action.ActionPerformedEvent event) {
        // A new variable defaults to type "string". It is bound to the selected execution, or to
        // the process instance id when nothing is selected, the same fallback fillVariablesDc
        // uses. The list reloads only when the editor closes with commit.
        VariableInstanceDataEdit editor = screenBuilders.editor(variablesTable)
                .withScreenClass(VariableInstanceDataEdit.class)
                .newEntity()
                .withInitializer(variableInstanceData -> {
                    variableInstanceData.setTypeName("string");
                    String selectedExecutionId = getSelectedExecutionId();
                    variableInstanceData.setExecutionId(!Strings.isNullOrEmpty(selectedExecutionId) ?
                            selectedExecutionId : processInstanceData.getId());
                })
                .withAfterCloseListener(afterCloseEvent -> {
                    if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        fillVariablesDc();
                    }
                })
                .build();
        editor.show();
    }

    @Subscribe("variablesTable.edit")
    protected void editVariable(Action.ActionPerformedEvent event) {
        // The editor takes the table's selected variable. setupForEditing must run after build and
        // before show. The list reloads only when the editor closes with commit.
        VariableInstanceDataEdit editor = screenBuilders.editor(variablesTable)
                .withScreenClass(VariableInstanceDataEdit.class)
                .withAfterCloseListener(afterCloseEvent -> {
                    if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        fillVariablesDc();
                    }
                })
                .build();
        editor.setupForEditing();
        editor.show();
    }

    @Subscribe("variablesTable.remove")
    protected void removeVariable(Action.ActionPerformedEvent event) {
        // Every selected variable is dropped from the container and removed from the engine, each
        // under its own executionId rather than the tree's current selection.
        Set<VariableInstanceData> variablesToRemove = variablesTable.getSelected();
        for (VariableInstanceData variable : variablesToRemove) {
            variablesDc.getMutableItems().remove(variable);
            bprocRuntimeService.removeVariableLocal(variable.getExecutionId(), variable.getName());
        }
    }

    @Subscribe(id = "executionsDc", target = Target.DATA_CONTAINER)
    protected void onExecutionsDcItemChange(InstanceContainer.ItemChangeEvent<ExecutionData> event) {
        fillVariablesDc();
        fillTaskDc();
        fillJobsDc();
    }

    @Subscribe("jobsTable.edit")
    protected void onJobsTableEditActionPerformed(Action.ActionPerformedEvent event) {
        // The selected job opens in a dialog, and the dead-letter list reloads only when the
        // dialog closes with commit.
        JobDataEdit editor = screenBuilders.editor(jobsTable)
                .withOpenMode(OpenMode.DIALOG)
                .withScreenClass(JobDataEdit.class)
                .withAfterCloseListener(afterScreenCloseEvent -> {
                    if (afterScreenCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        fillJobsDc();
                    }
                })
                .build();
        editor.show();
    }

    /**
     * A null result is what callers take to mean "whole process instance" scope.
     */
    protected String getSelectedExecutionId() {
        ExecutionData executionData = executionsTree.getSingleSelected();
        return executionData != null ? executionData.getId() : null;
    }

    @Subscribe("tasksTable.reassignTask")
    protected void onTasksTableReassignTaskActionPerformed(Action.ActionPerformedEvent event) {
        // Unlike the editors above, the task list reloads after every close, whatever the close
        // action. The selected tasks are handed to the dialog before it is shown.
        TaskReassignScreen taskReassignScreen = screenBuilders.screen(this)
                .withScreenClass(TaskReassignScreen.class)
                .withOpenMode(OpenMode.DIALOG)
                .withAfterCloseListener(taskReassignScreenAfterScreenCloseEvent -> {
                    fillTaskDc();
                })
                .build();
        taskReassignScreen.setTaskDataList(tasksTable.getSelected());
        taskReassignScreen.show();
    }

}
