/*
 * Drives the all-tasks browse screen through its components the way a user would, checking the
 * filters, bulk reassignment and opening a task's process instance. Each test deploys and starts a
 * process whose start event leads into a parallel gateway, so every user task built by task() is
 * active at once. It then calls open(), picks that process definition, applies the filter and
 * reads the grid through rows(). The process filter offers only the definitions deployed by the
 * time the screen opens, so deployAndStart must always come before open(). Each test uses its own
 * process key, so filtering by process keeps out tasks left by other tests.
 */
package com.telsaria.addon.bproc.web.screens.alltasks;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.processinstance.ProcessInstanceEdit;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.security.entity.User;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

@SuppressWarnings("unchecked")
class AllTasksBrowseTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    Screens screens = TestContext.bean(Screens.class);

    /**
     * Set only by open(); the grid and lookup helpers dereference it, so calling them before
     * open() throws NullPointerException.
     */
    AllTasksBrowse browse;

    /** Opens the screen; its process filter offers the definitions deployed by then. */
    void open() {
        browse = (AllTasksBrowse) screens.create("bproc_AllTasks.browse", OpenMode.NEW_TAB);
        browse.show();
    }

    DataGrid<TaskData> grid() {
        // The grid is looked up from the window on every call rather than cached, so it always
        // reflects the screen currently held in browse.
        return (DataGrid<TaskData>) browse.getWindow().getComponent("tasksDataGrid");
    }

    LookupField<Object> lookup(String id) {
        return (LookupField<Object>) browse.getWindow().getComponent(id);
    }

    void click(Screen screen, String buttonId) {
        ((Button) screen.getWindow().getComponent(buttonId)).click();
    }

    /** The grid rows as "task name: assignee column". */
    List<String> rows() {
        // Sorting makes the assertions independent of grid order. A task with no assignee gives an
        // empty assignee cell, so its row ends in ": ", as in "Grouped: ".
        return grid().getRows().stream()
                .map(task -> grid().getCellText(task, "name") + ": " + grid().getCellText(task, "assignee"))
                .sorted()
                .collect(Collectors.toList());
    }

    void deployAndStart(String key, String name, String tasks) {
        // The given task XML is appended after a start event and a parallel gateway "fork".
        // Because every task's flow leaves the fork, all tasks become active together. The
        // instance is started with no variables.
        repositoryService.deployProcess(key + ".bpmn20.xml", Bpmn.process(key, name,
                "<startEvent id=\"start\"/><sequenceFlow id=\"f0\" sourceRef=\"start\" targetRef=\"fork\"/>"
                        + "<parallelGateway id=\"fork\"/>" + tasks));
        runtimeService.startProcessInstanceByKey(key, Map.of());
    }

    static String task(String id, String attributes) {
        // For example, task("Only", "") yields a flow "toOnly" from fork to a userTask whose id
        // and name are both "Only". The attributes are inserted verbatim, so they must be
        // well-formed XML attribute text.
        return "<sequenceFlow id=\"to" + id + "\" sourceRef=\"fork\" targetRef=\"" + id + "\"/>"
                + "<userTask id=\"" + id + "\" name=\"" + id + "\" " + attributes + "/>";
    }

    @Test
    void filtersByProcessAssigneeCandidateGroupAndCandidateUser() {
        // Three tasks reach users in three different ways: Assigned by bob's id, Grouped through
        // the group code atGroup, and Offered to carol's id. The second process, atOther, shows
        // that the process filter leaves out tasks of other definitions.
        User bob = TestContext.createUser("atBob");
        User carol = TestContext.createUser("atCarol");
        UserGroup group = TestContext.bean(Metadata.class).create(UserGroup.class);
        group.setCode("atGroup");
        group.setName("At group");
        // The group is committed so that the candidate group filter below can pick it by its name,
        // "At group".
        TestContext.bean(DataManager.class).commit(group);
        deployAndStart("atFilter", "At filter", task("Assigned", "flowable:assignee=\"" + bob.getId() + "\"")
                + task("Grouped", "flowable:candidateGroups=\"atGroup\"")
                + task("Offered", "flowable:candidateUsers=\"" + carol.getId() + "\""));
        deployAndStart("atOther", "At other", task("Elsewhere", ""));

        open();
        // Process lookup captions have the form "name (key)". Assignees are shown as "login
        // [login]", while the two candidate-only tasks have an empty assignee column.
        lookup("processDefinitionLookup").pick("At filter (atFilter)");
        click(browse, "applyFilterBtn");
        assertEquals(List.of("Assigned: atBob [atBob]", "Grouped: ", "Offered: "), rows());

        lookup("assigneeLookup").pick("atBob [atBob]");
        click(browse, "applyFilterBtn");
        assertEquals(List.of("Assigned: atBob [atBob]"), rows());

        // Each criterion is cleared before the next one is picked, so every check applies a single
        // criterion.
        lookup("assigneeLookup").setValue(null);
        lookup("candidateGroupLookup").pick("At group");
        click(browse, "applyFilterBtn");
        assertEquals(List.of("Grouped: "), rows());

        lookup("candidateGroupLookup").setValue(null);
        lookup("candidateUserLookup").pick("atCarol [atCarol]");
        click(browse, "applyFilterBtn");
        assertEquals(List.of("Offered: "), rows());
    }

    @Test
    void reassignsSelectedTasksToAnotherUser() {
        TestContext.createUser("atDave");
        deployAndStart("atReassign", "At reassign", task("First", "") + task("Second", ""));
        open();
        lookup("processDefinitionLookup").pick("At reassign (atReassign)");
        click(browse, "applyFilterBtn");

        // Every filtered row is selected. The reassignment dialog opened by the button is taken as
        // the most recently opened screen.
        grid().setSelected(grid().getRows());
        click(browse, "reassignTaskBtn");
        Screen dialog = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        ((LookupField<User>) dialog.getWindow().getComponent("userLookup")).pick("atDave [atDave]");
        click(dialog, "reassignBtn");

        // A successful reassignment closes the dialog and the grid then shows the new assignee on
        // both tasks.
        assertFalse(screens.getOpenScreens().contains(dialog));
        assertEquals(List.of("First: atDave [atDave]", "Second: atDave [atDave]"), rows());
    }

    @Test
    void reassignWithoutAUserChangesNothing() {
        deployAndStart("atNoUser", "At no user", task("Only", ""));
        open();
        lookup("processDefinitionLookup").pick("At no user (atNoUser)");
        click(browse, "applyFilterBtn");
        grid().setSelected(grid().getRows());
        click(browse, "reassignTaskBtn");
        Screen dialog = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        Notifications notifications = TestContext.bean(Notifications.class);
        // The shown notifications are cleared so that index 0 below is the one raised by this
        // click.
        notifications.getShown().clear();

        click(dialog, "reassignBtn");

        // With no user picked, a notification is shown, the dialog stays open and the task keeps
        // its null assignee.
        assertEquals("New assignee is required", notifications.getShown().get(0).getCaption());
        assertTrue(screens.getOpenScreens().contains(dialog));
        assertNull(grid().getRows().get(0).getAssignee());
    }

    @Test
    void opensTheProcessInstanceOfATask() {
        deployAndStart("atInstance", "At instance", task("Open", ""));
        open();
        lookup("processDefinitionLookup").pick("At instance (atInstance)");
        click(browse, "applyFilterBtn");
        TaskData task = grid().getRows().get(0);
        grid().setSelected(task);

        // The opened editor is the last open screen; the entity it edits has the task's process
        // instance id.
        click(browse, "openProcessInstanceBtn");

        Screen editor = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertEquals(task.getProcessInstanceId(), ((ProcessInstanceEdit) editor).getEditedEntity().getId());
    }
}
