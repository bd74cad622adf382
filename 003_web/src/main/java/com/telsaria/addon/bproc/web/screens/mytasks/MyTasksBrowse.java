/*
 * Shows the current user's active tasks as a three-level tree and lists the tasks of a selected
 * task node in a grid. The two roots are assigned tasks and group tasks; each is split by process
 * definition key and then by task definition key, and every node carries a task count. Building
 * the tree queries tasks once and caches them in allAssignedTasks and allGroupTasks, along with
 * process definitions by id and business keys by process instance id. Selection then filters only
 * these caches. Closing a task form, the refresh button and a TaskCompletedEvent each rebuild the
 * tree and try to reselect the equivalent node.
 */
package com.telsaria.addon.bproc.web.screens.mytasks;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.query.TaskDataQuery;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.service.UserGroupService;
import com.telsaria.addon.bproc.web.entities.MyTasksTreeItem;
import com.telsaria.addon.bproc.web.event.TaskCompletedEvent;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.global.UserSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.context.event.EventListener;

@UiController("bproc_MyTasks.browse")
@UiDescriptor("my-tasks-browse.xml")
@LookupComponent("tasksTable")
public class MyTasksBrowse extends StandardLookup<TaskData> {
    @Inject
    protected CollectionContainer<MyTasksTreeItem> tasksTreeItemsDc;
    @Inject
    protected DataGrid<TaskData> tasksTable;
    @Inject
    protected BprocTaskService bprocTaskService;
    @Inject
    protected UserSession userSession;
    @Inject
    protected Metadata metadata;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected Tree<MyTasksTreeItem> tasksTree;
    @Inject
    protected CollectionContainer<TaskData> tasksDc;
    @Inject
    protected ProcessFormScreens processFormScreens;
    @Inject
    protected Label<String> selectTaskLabel;
    @Inject
    protected HBoxLayout taskInfoPanel;
    @Inject
    protected Label<String> processDefinitionLabel;
    @Inject
    protected Label<String> taskNameLabel;
    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected UserGroupService userGroupService;
    @Inject
    protected TenantUiHelper tenantUiHelper;

    /**
     * Replaced on each rebuild; selection filtering reads only these lists, so the grid shows
     * tasks as of the last rebuild.
     */
    protected List<TaskData> allAssignedTasks;
    protected List<TaskData> allGroupTasks;

    /**
     * Both maps are only added to and never cleared, so entries from earlier rebuilds stay across
     * refreshes.
     */
    protected Map<String, String> processInstanceIdToBusinessKeyMap = new HashMap<>();
    protected Map<String, ProcessDefinitionData> processDefinitionsById = new HashMap<>();
    /**
     * Null until getUserGroupCodes first loads it, then kept for the life of the screen, refreshes
     * included.
     */
    protected List<String> userGroupCodes;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // The business key column reads processInstanceIdToBusinessKeyMap when rows render, and
        // the tree build below fills that map.
        initTaskTableGeneratedColumns();
        initTasksTree();
    }

    protected void initTasksTree() {
        // Assigned items come first, then group items; each root is added even with no tasks and
        // then shows count 0.
        List<MyTasksTreeItem> treeItems = new ArrayList<>();
        treeItems.addAll(createTreeItemsForAssignedTasks());
        treeItems.addAll(createTreeItemsForGroupTasks());

        tasksTreeItemsDc.setItems(treeItems);

        tasksTree.expandTree();
    }

    protected List<MyTasksTreeItem> createTreeItemsForAssignedTasks() {
        List<MyTasksTreeItem> treeItems = new ArrayList<>();
        // Active tasks assigned to the current or substituted user, newest first.
        allAssignedTasks = bprocTaskService.createTaskDataQuery()
                .taskAssignee(userSession.getCurrentOrSubstitutedUser())
                .active()
                .orderByTaskCreateTime()
                .desc()
                .list();

        // Business keys are fetched for these tasks right after the query, so the grid column can
        // show them.
        addMissingItemsToProcessInstanceIdToBusinessKeyMap(allAssignedTasks);

        MyTasksTreeItem assignedRootTreeItem = metadata.create(MyTasksTreeItem.class);
        assignedRootTreeItem.setExplicitCaption(messageBundle.getMessage("assigned"));
        assignedRootTreeItem.setCount(allAssignedTasks.size());
        assignedRootTreeItem.setType(MyTasksTreeItem.Type.ROOT_ASSIGNED);
        treeItems.add(assignedRootTreeItem);

        List<MyTasksTreeItem> assignedTreeItems =
                createTreeItems(allAssignedTasks, assignedRootTreeItem, MyTasksTreeItem.AssignedType.ASSIGNED);
        treeItems.addAll(assignedTreeItems);

        return treeItems;
    }

    protected List<MyTasksTreeItem> createTreeItemsForGroupTasks() {
        List<MyTasksTreeItem> treeItems = new ArrayList<>();
        TaskDataQuery candidatesTaskDataQuery = bprocTaskService.createTaskDataQuery();
        // The group condition is applied only when the user belongs to at least one group, so an
        // empty code list adds no group filter.
        if (!getUserGroupCodes().isEmpty()) {
            candidatesTaskDataQuery.taskCandidateGroupIn(getUserGroupCodes());
        }
        if (tenantUiHelper.isUserTenantInQuery()) {
            candidatesTaskDataQuery.taskTenantId(tenantUiHelper.getCurrentUserTenantId());
        }
        // The candidate-user condition is added in every case, with or without groups or tenant.
        candidatesTaskDataQuery.taskCandidateUser(userSession.getCurrentOrSubstitutedUser());
        allGroupTasks = candidatesTaskDataQuery
                .active()
                .orderByTaskCreateTime()
                .desc()
                .list();

        addMissingItemsToProcessInstanceIdToBusinessKeyMap(allGroupTasks);

        MyTasksTreeItem groupRootTreeItem = metadata.create(MyTasksTreeItem.class);
        groupRootTreeItem.setExplicitCaption(messageBundle.getMessage("group"));
        groupRootTreeItem.setCount(allGroupTasks.size());
        groupRootTreeItem.setType(MyTasksTreeItem.Type.ROOT_GROUP);
        treeItems.add(groupRootTreeItem);

        List<MyTasksTreeItem> groupTreeItems =
                createTreeItems(allGroupTasks, groupRootTreeItem, MyTasksTreeItem.AssignedType.GROUP);
        treeItems.addAll(groupTreeItems);
        return treeItems;
    }

    protected List<MyTasksTreeItem> createTreeItems(List<TaskData> allTasks, MyTasksTreeItem rootTreeItem, MyTasksTreeItem.AssignedType assignedType) {
        List<MyTasksTreeItem> treeItems = new ArrayList<>();
        // An empty task list yields no child nodes and skips the definition query.
        if (allTasks.isEmpty()) {
            return treeItems;
        }
        Set<String> processDefinitionIds = allTasks.stream()
                .map(TaskData::getProcessDefinitionId)
                .collect(Collectors.toSet());

        // One query loads only the definitions that these tasks reference.
        List<ProcessDefinitionData> processDefinitions = bprocRepositoryService.createProcessDefinitionDataQuery()
                .processDefinitionIds(processDefinitionIds)
                .list();

        // Cached by id for the grouping below and for selection filtering; later loads overwrite
        // entries with the same id.
        processDefinitions.forEach(processDefinitionData ->
                processDefinitionsById.put(processDefinitionData.getId(), processDefinitionData));

        // The latest version of each process definition supplies the name shown in the tree
        List<ProcessDefinitionData> latestProcessDefinitions = findLatestProcessDefinitions(processDefinitions);

        // Keys are unique because findLatestProcessDefinitions returns one definition per key, so
        // toMap cannot meet a duplicate.
        Map<String, ProcessDefinitionData> processDefinitionsByKey = latestProcessDefinitions.stream()
                .collect(Collectors.toMap(ProcessDefinitionData::getKey, Function.identity()));

        // Grouping by key rather than id puts tasks from different versions of a process under one
        // node, e.g. tasks of versions 1 and 3 of "order" form one node named after version 3.
        Map<String, List<TaskData>> tasksByProcessDefinitionKey =
                allTasks.stream()
                        .collect(
                                Collectors.groupingBy(taskData -> {
                                    // Relies on every task's definition id having been loaded into
                                    // processDefinitionsById by the query above.
                                    ProcessDefinitionData processDefinitionData =
                                            processDefinitionsById.get(taskData.getProcessDefinitionId());
                                    return processDefinitionData.getKey();
                                }));

        // groupingBy builds a HashMap, so process nodes and their task nodes come in no sorted
        // order.
        for (Map.Entry<String, List<TaskData>> entry : tasksByProcessDefinitionKey.entrySet()) {
            String processDefinitionKey = entry.getKey();
            List<TaskData> tasks = entry.getValue();

            MyTasksTreeItem processTreeItem = metadata.create(MyTasksTreeItem.class);
            // Each key in the grouping came from a loaded definition, so the latest-version map
            // holds an entry for it.
            String processDefinitionName = processDefinitionsByKey.get(processDefinitionKey).getName();
            processTreeItem.setProcessDefinitionName(processDefinitionName);
            processTreeItem.setProcessDefinitionKey(processDefinitionKey);
            processTreeItem.setParent(rootTreeItem);
            processTreeItem.setCount(tasks.size());
            processTreeItem.setType(MyTasksTreeItem.Type.PROCESS_DEFINITION);
            treeItems.add(processTreeItem);

            Map<String, List<TaskData>> tasksByTaskDefinitionKey =
                    tasks.stream()
                            .collect(Collectors.groupingBy(TaskData::getTaskDefinitionKey));

            for (Map.Entry<String, List<TaskData>> taskEntry : tasksByTaskDefinitionKey.entrySet()) {
                String taskDefinitionKey = taskEntry.getKey();
                List<TaskData> tasksWithDefinitionKey = taskEntry.getValue();

                // The node's name is taken from the first task of the group only.
                String taskName = tasksWithDefinitionKey.get(0).getName();

                MyTasksTreeItem taskTreeItem = metadata.create(MyTasksTreeItem.class);
                taskTreeItem.setParent(processTreeItem);
                taskTreeItem.setCount(tasksWithDefinitionKey.size());
                taskTreeItem.setTaskName(taskName);
                taskTreeItem.setTaskDefinitionKey(taskDefinitionKey);
                taskTreeItem.setType(MyTasksTreeItem.Type.TASK);
                // Task nodes repeat the process key and name and record the assigned type, because
                // selection filtering and reselection after a refresh read them from the task node
                // alone.
                taskTreeItem.setProcessDefinitionKey(processDefinitionKey);
                taskTreeItem.setProcessDefinitionName(processDefinitionName);
                taskTreeItem.setAssignedType(assignedType);
                treeItems.add(taskTreeItem);
            }
        }
        return treeItems;
    }

    /**
     * Per key, keeps the highest version among the given definitions only, not among every version
     * in the repository; e.g. versions 2 and 5 of "order" give version 5. groupingBy never makes
     * an empty group, so each key yields one result.
     */
    protected List<ProcessDefinitionData> findLatestProcessDefinitions(List<ProcessDefinitionData> processDefinitions) {
        List<ProcessDefinitionData> latestProcessDefinitions = new ArrayList<>();

        Map<String, List<ProcessDefinitionData>> processDefinitionsMap =
                processDefinitions.stream()
                        .collect(Collectors.groupingBy(ProcessDefinitionData::getKey));

        for (List<ProcessDefinitionData> pds : processDefinitionsMap.values()) {
            Optional<ProcessDefinitionData> latestOpt = pds.stream()
                    .max(Comparator.comparing(ProcessDefinitionData::getVersion));

            latestOpt.ifPresent(latestProcessDefinitions::add);
        }
        return latestProcessDefinitions;
    }

    @Subscribe("tasksTree")
    protected void onTasksTreeSelection(Tree.SelectionEvent<MyTasksTreeItem> event) {
        // The grid is emptied first, so a non-task or empty selection leaves no stale rows.
        tasksDc.getMutableItems().clear();
        Set<MyTasksTreeItem> selected = event.getSelected();
        if (selected.size() > 0) {
            // Only the first item of the selection is used.
            MyTasksTreeItem treeItem = selected.iterator().next();
            if (treeItem.getType() == MyTasksTreeItem.Type.TASK) {
                // The node's assigned type picks which cached list to search; the two queries are
                // independent, so one task can appear under both roots.
                List<TaskData> searchableTasksList = treeItem.getAssignedType() == MyTasksTreeItem.AssignedType.ASSIGNED
                        ? allAssignedTasks
                        : allGroupTasks;
                // A match needs both the task definition key and the process definition key, the
                // latter read through each task's cached definition, so equal task keys in
                // different processes stay apart.
                List<TaskData> tasks = searchableTasksList.stream()
                        .filter(taskData -> {
                            String processDefinitionId = taskData.getProcessDefinitionId();
                            ProcessDefinitionData processDefinitionData = processDefinitionsById.get(processDefinitionId);
                            return taskData.getTaskDefinitionKey().equals(treeItem.getTaskDefinitionKey())
                                    && treeItem.getProcessDefinitionKey().equals(processDefinitionData.getKey());
                        })
                        .collect(Collectors.toList());
                tasksDc.setItems(tasks);
                tasksTable.setVisible(true);
                taskInfoPanel.setVisible(true);
                selectTaskLabel.setVisible(false);
                processDefinitionLabel.setValue(treeItem.getProcessDefinitionName());
                taskNameLabel.setValue(treeItem.getTaskName());
            } else {
                // Root and process definition nodes show the prompt label instead of the grid.
                tasksTable.setVisible(false);
                taskInfoPanel.setVisible(false);
                selectTaskLabel.setVisible(true);
            }
        } else {
            tasksTable.setVisible(false);
            taskInfoPanel.setVisible(false);
            selectTaskLabel.setVisible(true);
        }
    }

    @Install(to = "tasksTree", subject = "iconProvider")
    protected String tasksTreeIconProvider(MyTasksTreeItem treeItem) {
        // Items without a type get no icon.
        if (treeItem.getType() == null) {
            return null;
        }
        switch (treeItem.getType()) {
            case ROOT_ASSIGNED:
                return "font-icon:USER";
            case ROOT_GROUP:
                return "font-icon:USERS";
            case PROCESS_DEFINITION:
                return "font-icon:FILE_CODE_O";
            case TASK:
                return "font-icon:LIST";
            default:
                return null;
        }
    }

    @Subscribe("tasksTable.edit")
    protected void onTasksTableEdit(Action.ActionPerformedEvent event) {
        // Opens the form for the grid's current item; the tree is rebuilt only after that form
        // closes.
        TaskData taskData = tasksDc.getItem();
        Screen screen = processFormScreens.createTaskProcessForm(taskData, this);
        screen.addAfterCloseListener(afterCloseEvent -> refreshTasksTreeAndRestoreSelection());
        screen.show();
    }

    // Reloads the tree and selects the item matching the previously selected one, if it still exists
    private void refreshTasksTreeAndRestoreSelection() {
        // Captured before initTasksTree replaces every item with new instances, after which the
        // old selection can only be matched by content.
        MyTasksTreeItem prevSelected = tasksTree.getSingleSelected();
        initTasksTree();
        Optional<MyTasksTreeItem> treeItemOpt = tasksTreeItemsDc.getItems()
                .stream()
                .filter(treeItem -> treeItemsEquals(treeItem, prevSelected))
                .findAny();
        if (treeItemOpt.isPresent()) {
            tasksTree.setSelected(treeItemOpt.get());
        } else {
            // With no match the selection is cleared, e.g. once the last task under the selected
            // node has been completed.
            tasksTree.setSelected((MyTasksTreeItem) null);
        }
    }

    /**
     * Two nulls match, and two TASK items match when assigned type, process definition key and
     * task name agree, with a null name equal to an empty one. Roots and process definition nodes
     * never match, so after a refresh only a task node can be reselected. The task definition key
     * is not part of the comparison.
     */
    protected boolean treeItemsEquals(MyTasksTreeItem item1, MyTasksTreeItem item2) {
        if (item1 == null && item2 == null) {
            return true;
        }
        if (item1 != null && item2 != null) {
            if (item1.getType() != item2.getType()) {
                return false;
            }
            if (item1.getType() == MyTasksTreeItem.Type.TASK) {
                return item1.getAssignedType() == item2.getAssignedType()
                        && item1.getProcessDefinitionKey().equals(item2.getProcessDefinitionKey())
                        && ((Strings.isNullOrEmpty(item1.getTaskName()) && Strings.isNullOrEmpty(item2.getTaskName()))
                        || Strings.nullToEmpty(item1.getTaskName()).equals(item2.getTaskName()));
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    protected void initTaskTableGeneratedColumns() {
        tasksTable.addGeneratedColumn("processInstanceBusinessKey", new DataGrid.ColumnGenerator<TaskData, String>() {
            @Override
            public String getValue(DataGrid.ColumnGeneratorEvent<TaskData> event) {
                TaskData taskData = event.getItem();
                // Null when the instance's business key is not in the map or is itself null.
                return processInstanceIdToBusinessKeyMap.get(taskData.getProcessInstanceId());
            }

            @Override
            public Class<String> getType() {
                return String.class;
            }
        });
    }

    protected List<String> getUserGroupCodes() {
        // Loaded once per screen, so group membership changes are seen only by a newly opened
        // screen.
        if (userGroupCodes == null) {
            List<UserGroup> userGroups = userGroupService.getUserGroups(userSession.getCurrentOrSubstitutedUser());
            userGroupCodes = userGroups.stream()
                    .map(UserGroup::getCode)
                    .collect(Collectors.toList());
        }

        return userGroupCodes;
    }

    protected void addMissingItemsToProcessInstanceIdToBusinessKeyMap(List<TaskData> tasks) {
        Set<String> processInstanceIdsToLoad = new HashSet<>();
        for (TaskData task : tasks) {
            String processInstanceId = task.getProcessInstanceId();
            // Only ids not yet in the map are requested; an id the query does not return stays
            // missing and is requested again on the next rebuild.
            if (!processInstanceIdToBusinessKeyMap.containsKey(processInstanceId)) {
                processInstanceIdsToLoad.add(processInstanceId);
            }
        }
        // Skips the query when there are no tasks or every id is already cached.
        if (!processInstanceIdsToLoad.isEmpty()) {
            bprocRuntimeService.createProcessInstanceDataQuery()
                    .processInstanceIds(processInstanceIdsToLoad)
                    .list()
                    .forEach(processInstanceData ->
                            processInstanceIdToBusinessKeyMap.put(processInstanceData.getId(), processInstanceData.getBusinessKey()));
        }
    }

    @Subscribe("refreshBtn")
    protected void onRefreshBtnClick(Button.ClickEvent event) {
        refreshTasksTreeAndRestoreSelection();
    }

    /**
     * Rebuilds the tree, keeping the selection where possible, when a TaskCompletedEvent reaches
     * this screen.
     */
    @EventListener(TaskCompletedEvent.class)
    public void onTaskCompletedEvent() {
        refreshTasksTreeAndRestoreSelection();
    }
}
