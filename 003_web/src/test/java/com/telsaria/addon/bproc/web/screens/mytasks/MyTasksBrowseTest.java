/*
 * Checks the My tasks screen against a running engine. Tasks assigned to the current user, and
 * tasks offered to one of their groups, appear in a tree grouped as root, process name and task
 * name, with counts. Selecting a task node fills a table with that node's tasks. The screen is
 * created once per test instance from its registered screen id. The helpers rebuild tree paths
 * from cell captions, so assertions read the way a user sees the tree.
 */
package com.telsaria.addon.bproc.web.screens.mytasks;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupType;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.MyTasksTreeItem;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.screen.OpenMode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

@SuppressWarnings("unchecked")
class MyTasksBrowseTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);

    MyTasksBrowse browse = (MyTasksBrowse) TestContext.bean(Screens.class).create("bproc_MyTasks.browse", OpenMode.NEW_TAB);

    Tree<MyTasksTreeItem> tree() {
        return (Tree<MyTasksTreeItem>) browse.getWindow().getComponent("tasksTree");
    }

    DataGrid<TaskData> table() {
        return (DataGrid<TaskData>) browse.getWindow().getComponent("tasksTable");
    }

    /** The tree rows as a person reads them, "root > process > task", roots without their counts. */
    List<String> treePaths(String processPrefix) {
        // Requiring " > " + processPrefix drops the root rows themselves, which have no " > ", and
        // rows for processes deployed by other tests.
        return tree().getRows().stream()
                .map(this::path)
                .filter(path -> path.contains(" > " + processPrefix))
                .collect(Collectors.toList());
    }

    String path(MyTasksTreeItem item) {
        String caption = tree().getCellText(item, "caption");
        // Recurses up to the root. Only the root caption loses its trailing count, e.g. "Assigned
        // to me (3)" becomes "Assigned to me", while child captions keep theirs, e.g. "Mt mine
        // (2)".
        return item.getParent() == null ? caption.replaceAll(" \\(\\d+\\)$", "") : path(item.getParent()) + " > " + caption;
    }

    MyTasksTreeItem node(String path) {
        // Throws NoSuchElementException when no row has the given path.
        return tree().getRows().stream().filter(item -> path(item).equals(path)).findFirst().orElseThrow();
    }

    @Test
    void treeShowsAssignedAndGroupTasksByProcessAndTask() {
        UserGroup group = TestContext.bean(Metadata.class).create(UserGroup.class);
        group.setCode("mtGroup");
        group.setName("My tasks group");
        // A USERS group with the current user as a member is what lets the candidateGroups task
        // reach this user's Group tasks.
        group.setType(UserGroupType.USERS);
        group.setUsers(List.of(TestContext.currentUser()));
        TestContext.bean(DataManager.class).commit(group);
        String adminId = TestContext.currentUser().getId().toString();
        // The assignee is the current user's id as a string, so both mtMine instances land under
        // Assigned to me.
        repositoryService.deployProcess("mtMine.bpmn20.xml", Bpmn.process("mtMine", "Mt mine", taskWith("flowable:assignee=\"" + adminId + "\"")));
        repositoryService.deployProcess("mtShared.bpmn20.xml", Bpmn.process("mtShared", "Mt shared", taskWith("flowable:candidateGroups=\"mtGroup\"")));
        runtimeService.startProcessInstanceByKey("mtMine", "m1", Map.of());
        runtimeService.startProcessInstanceByKey("mtMine", "m2", Map.of());
        runtimeService.startProcessInstanceByKey("mtShared", "s1", Map.of());

        browse.show();
        // Two mtMine instances give counts of 2 under Assigned to me, and the single mtShared
        // instance gives 1 under Group tasks.
        assertEquals(List.of("Assigned to me > Mt mine (2)", "Assigned to me > Mt mine (2) > Check (2)",
                "Group tasks > Mt shared (1)", "Group tasks > Mt shared (1) > Check (1)"), treePaths("Mt "));

        tree().setSelected(node("Assigned to me > Mt mine (2) > Check (2)"));
        assertTrue(table().isVisible());
        assertEquals("Mt mine", ((Label<String>) browse.getWindow().getComponent("processDefinitionLabel")).getValue());
        // Rows come out m2 before m1, the reverse of the order the instances were started.
        assertEquals(List.of("m2", "m1"), table().getRows().stream()
                .map(task -> table().getCellText(task, "processInstanceBusinessKey")).collect(Collectors.toList()));

        runtimeService.startProcessInstanceByKey("mtMine", "m3", Map.of());
        ((Button) browse.getWindow().getComponent("refreshBtn")).click();
        assertEquals("Assigned to me > Mt mine (3) > Check (3)", path(tree().getSingleSelected()));
        assertEquals(3, table().getRows().size());
    }

    /**
     * Builds a start event wired by one flow to a user task with id check and name Check, carrying
     * the given attributes.
     */
    static String taskWith(String taskAttributes) {
        return "<startEvent id=\"start\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"check\"/>"
                + "<userTask id=\"check\" name=\"Check\" " + taskAttributes + "/>";
    }
}
