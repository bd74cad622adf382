/*
 * Browse screen listing user tasks, with filters for assignee, candidate group, candidate user and
 * process definition. On init it adds three generated grid columns that turn stored assignee ids
 * and process definition ids into readable values, then fills the process definition filter.
 * applyFilter builds a task query from the filter fields and replaces the container's items; the
 * apply action runs it, and so does closing the reassign dialog. The name and version columns
 * share one cache of process definitions, kept in processDefinitionsMap and filled by
 * findProcessDefinitionData.
 */
package com.telsaria.addon.bproc.web.screens.alltasks;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.query.TaskDataQuery;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.web.screens.processinstance.ProcessInstanceEdit;
import com.telsaria.addon.bproc.web.screens.taskreassign.TaskReassignScreen;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.entity.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_AllTasks.browse")
@UiDescriptor("all-tasks-browse.xml")
@LoadDataBeforeShow
@LookupComponent("tasksDataGrid")
public class AllTasksBrowse extends StandardLookup<TaskData> {

    @Inject
    protected CollectionContainer<TaskData> tasksDc;
    @Inject
    protected DataGrid<TaskData> tasksDataGrid;
    @Inject
    protected Logger log;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected LookupField<ProcessDefinitionData> processDefinitionLookup;
    @Inject
    protected LookupField<User> assigneeLookup;
    @Inject
    protected LookupField<UserGroup> candidateGroupLookup;
    @Inject
    protected LookupField<User> candidateUserLookup;

    @Inject
    protected MessageBundle messageBundle;

    /**
     * Cache keyed by process definition id, filled only by findProcessDefinitionData with non-null
     * results; nothing here clears it while the screen is open.
     */
    protected Map<String, ProcessDefinitionData> processDefinitionsMap = new HashMap<>();
    /**
     * Users the assignee column resolves ids against; a user missing from this container is shown
     * as the raw assignee value.
     */
    @Inject
    protected CollectionContainer<User> usersDc;
    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected MetadataTools metadataTools;
    @Inject
    protected Screens screens;
    @Inject
    protected ScreenBuilders screenBuilders;

    /**
     * When it reports that the user's tenant belongs in queries, both the definition query and the
     * task query are limited to the current user's tenant id.
     */
    @Inject
    protected TenantUiHelper tenantUiHelper;

    /**
     * Options are keyed by a caption "name (key)", for example name "Order" and key "order" give
     * "Order (order)". The TreeMap sorts the lookup by that caption, not by the query order, and a
     * repeated caption keeps only the last definition put.
     */
    protected void initFilter() {
        Map<String, ProcessDefinitionData> optionsMap = new TreeMap<>();
        ProcessDefinitionDataQuery processDefinitionDataQuery = bprocRepositoryService.createProcessDefinitionDataQuery();

        if (tenantUiHelper.isUserTenantInQuery()) {
            processDefinitionDataQuery.processDefinitionTenantId(tenantUiHelper.getCurrentUserTenantId());
        }

        // Only latest versions are offered, but applyFilter matches tasks by key alone, so
        // choosing one option covers tasks of that key whatever their definition version.
        List<ProcessDefinitionData> latestProcessDefinitions = processDefinitionDataQuery.latestVersion()
                .orderByProcessDefinitionName()
                .asc()
                .list();
        for (ProcessDefinitionData processDefinition : latestProcessDefinitions) {
            optionsMap.put(
                    processDefinition.getName() + " (" + processDefinition.getKey() + ")",
                    processDefinition
            );
        }
        processDefinitionLookup.setOptionsMap(optionsMap);
    }

    /**
     * Each filled field adds one condition and empty fields add none, so with every field empty
     * all tasks (within the tenant, if restricted) are listed.
     */
    public void applyFilter() {
        TaskDataQuery taskDataQuery = bprocTaskService.createTaskDataQuery();
        if (tenantUiHelper.isUserTenantInQuery()) {
            taskDataQuery.taskTenantId(tenantUiHelper.getCurrentUserTenantId());
        }

        if (assigneeLookup.getValue() != null) {
            taskDataQuery.taskAssignee(assigneeLookup.getValue());
        }
        if (candidateGroupLookup.getValue() != null) {
            // Candidate groups are matched by code and the candidate user by id string, while the
            // assignee is passed as the User itself.
            taskDataQuery.taskCandidateGroup(candidateGroupLookup.getValue().getCode());
        }
        if (candidateUserLookup.getValue() != null) {
            taskDataQuery.taskCandidateUser(candidateUserLookup.getValue().getId().toString());
        }
        if (processDefinitionLookup.getValue() != null) {
            taskDataQuery.processDefinitionKey(processDefinitionLookup.getValue().getKey());
        }
        // Newest tasks come first, and setItems replaces the whole list rather than appending.
        tasksDc.setItems(taskDataQuery.orderByTaskCreateTime()
                .desc()
                .list());
    }

    @Subscribe
    protected void onInit(InitEvent event) {
        // The assignee is stored as a string expected to hold a user UUID; the column shows that
        // user's instance name when the user is in usersDc.
        tasksDataGrid.addGeneratedColumn("assignee", new DataGrid.ColumnGenerator<TaskData, String>() {
            @Override
            public String getValue(DataGrid.ColumnGeneratorEvent<TaskData> event) {
                String assigneeValue = event.getItem().getAssignee();
                // A null or empty assignee skips parsing and is returned unchanged.
                if (!Strings.isNullOrEmpty(event.getItem().getAssignee())) {
                    try {
                        UUID userId = UUID.fromString(assigneeValue);
                        User user = usersDc.getItemOrNull(userId);
                        // A valid UUID with no matching loaded user falls back to the raw id text.
                        if (user == null) {
                            return assigneeValue;
                        }
                        return metadataTools.getInstanceName(user);
                    } catch (IllegalArgumentException e) {
                        log.error("Cannot get user ID from assignee value: {}", assigneeValue);
                        return assigneeValue;
                    }
                }
                return assigneeValue;
            }

            @Override
            public Class<String> getType() {
                return String.class;
            }
        });

        // Shows the definition name, or the raw definition id when no definition is found for it.
        tasksDataGrid.addGeneratedColumn("processDefinitionName", new DataGrid.ColumnGenerator<TaskData, String>() {
            @Override
            public String getValue(DataGrid.ColumnGeneratorEvent<TaskData> event) {
                String processDefinitionId = event.getItem().getProcessDefinitionId();
                ProcessDefinitionData processDefinition = findProcessDefinitionData(processDefinitionId);
                return processDefinition != null ? processDefinition.getName() : processDefinitionId;
            }

            @Override
            public Class<String> getType() {
                return String.class;
            }
        });

        // Shows the definition version as text; like the name column it falls back to the raw
        // definition id, so this column can hold non-numeric text.
        tasksDataGrid.addGeneratedColumn("processDefinitionVersion", new DataGrid.ColumnGenerator<TaskData, String>() {
            @Override
            public String getValue(DataGrid.ColumnGeneratorEvent<TaskData> event) {
                String processDefinitionId = event.getItem().getProcessDefinitionId();
                ProcessDefinitionData processDefinition = findProcessDefinitionData(processDefinitionId);
                return processDefinition != null ? processDefinition.getVersion().toString() : processDefinitionId;
            }

            @Override
            public Class<String> getType() {
                return String.class;
            }
        });

        // Runs after the columns are added and during InitEvent, so the filter options exist
        // before the screen is first shown.
        initFilter();
    }

    protected ProcessDefinitionData findProcessDefinitionData(String processDefinitionId) {
        // found definitions are cached so the service is queried once per id
        ProcessDefinitionData processDefinition = processDefinitionsMap.get(processDefinitionId);
        if (processDefinition == null) {
            processDefinition = bprocRepositoryService.getProcessDefinitionById(processDefinitionId);
            // Lookups that return null are not cached, so an unknown id goes back to the service
            // every time a cell for it is rendered.
            if (processDefinition != null) {
                processDefinitionsMap.put(processDefinitionId, processDefinition);
            }
        }
        return processDefinition;
    }

    /**
     * Opens the process instance editor for the selected task's instance, found by the instance id
     * stored on the task.
     */
    @Subscribe("tasksDataGrid.openProcessInstance")
    protected void onTasksDataGridOpenProcessInstanceActionPerformed(Action.ActionPerformedEvent event) {
        TaskData taskData = tasksDataGrid.getSingleSelected();
        String processInstanceId = taskData.getProcessInstanceId();

        ProcessInstanceData processInstanceData = bprocRuntimeService
                .createProcessInstanceDataQuery()
                .processInstanceId(processInstanceId)
                .singleResult();

        // If the query finds no instance with that id, no screen opens and nothing is reported.
        if (processInstanceData != null) {
            ProcessInstanceEdit processInstanceEdit = screenBuilders.editor(ProcessInstanceData.class, this)
                    .withScreenClass(ProcessInstanceEdit.class)
                    .editEntity(processInstanceData)
                    .build();
            processInstanceEdit.show();
        }
    }

    /**
     * Opens the reassign dialog for every selected task; when it closes, applyFilter reloads the
     * grid so new assignees show up.
     */
    @Subscribe("tasksDataGrid.reassignTask")
    protected void onTasksDataGridReassignTaskActionPerformed(Action.ActionPerformedEvent event) {
        TaskReassignScreen taskReassignScreen = screenBuilders.screen(this)
                .withScreenClass(TaskReassignScreen.class)
                .withOpenMode(OpenMode.DIALOG)
                .withAfterCloseListener(
                        taskReassignScreenAfterScreenCloseEvent -> applyFilter()
                )
                .build();
        // The task list is handed over after build and before show, so the dialog has its tasks
        // when it appears.
        taskReassignScreen.setTaskDataList(tasksDataGrid.getSelected());
        taskReassignScreen.show();
    }

    /**
     * The apply action reruns the query with the current filter values and does not reload the
     * process definition options.
     */
    @Subscribe("applyFilter")
    protected void onApplyFilterActionPerformed(Action.ActionPerformedEvent event) {
        applyFilter();
    }

}
