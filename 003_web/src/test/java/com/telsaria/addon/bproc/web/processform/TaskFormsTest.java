/*
 * Exercises user-task forms opened from the my tasks screen. A one-time setup deploys five
 * processes of the same shape, differing in how the review task is assigned and in its form. Each
 * test starts an instance of one of them, finds the review task in the tasks tree, opens it and
 * acts on the form that appears. Results are checked through the task and runtime services and
 * through tree captions. Each test uses its own process, so the single-result task query and the
 * tree filters see only that test's tasks.
 */
package com.telsaria.addon.bproc.web.processform;

import com.telsaria.addon.bproc.data.OutcomesContainer;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupType;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.MyTasksTreeItem;
import com.telsaria.addon.bproc.web.screens.defaulttaskform.DefaultTaskProcessForm;
import com.telsaria.addon.bproc.web.screens.dynamicform.DynamicTaskProcessForm;
import com.telsaria.addon.bproc.web.uicomponent.outcomespanel.OutcomesPanel;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Tasks opened from my tasks and worked on through their forms.
 */
@SuppressWarnings("unchecked")
class TaskFormsTest {

    /**
     * Form fragment for the review task; the %s slot takes the outcome elements or nothing. The
     * comment field comes first and is required, which commentField and the required test rely on.
     * The bproc namespace is declared on FormData so the fragment carries its own declaration.
     */
    static final String REVIEW_FORM = """
            <extensionElements>
              <bproc:FormData xmlns:bproc="http://schemas.telsaria.com/bproc" type="input-dialog">
                <bproc:FormField id="comment" caption="Comment" type="string" editable="true" required="true"/>
                %s
              </bproc:FormData>
            </extensionElements>""";
    /**
     * Two outcomes whose captions become the outcome buttons, in this order.
     */
    static final String OUTCOMES = "<bproc:FormOutcome id=\"approve\" caption=\"Approve\" icon=\"font-icon:CHECK\"/>"
            + "<bproc:FormOutcome id=\"reject\" caption=\"Reject\"/>";

    static String adminId;

    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    BprocTaskService taskService = TestContext.bean(BprocTaskService.class);
    Screens screens = TestContext.bean(Screens.class);
    /**
     * JUnit builds a new test instance per method by default, so each test gets a freshly created
     * my tasks screen, shown only when openReview runs.
     */
    Screen myTasks = screens.create("bproc_MyTasks.browse", OpenMode.NEW_TAB);

    @BeforeAll
    static void deploy() {
        adminId = TestContext.currentUser().getId().toString();
        // The group lists the current user and is committed before deploying, so review tasks with
        // candidate group tfGroup show under that user's group tasks.
        UserGroup group = TestContext.bean(Metadata.class).create(UserGroup.class);
        group.setCode("tfGroup");
        group.setName("Task forms group");
        group.setType(UserGroupType.USERS);
        group.setUsers(List.of(TestContext.currentUser()));
        TestContext.bean(DataManager.class).commit(group);
        // tfOutcome and tfRequired assign review directly and have outcomes, while tfDefault has
        // no form and opens the default task form. tfClaim and tfResume offer review to the group
        // instead; tfResume has a form but no outcomes.
        String assigned = "flowable:assignee=\"" + adminId + "\"";
        String candidates = "flowable:candidateGroups=\"tfGroup\"";
        deploy("tfOutcome", "Tf outcome", assigned, String.format(REVIEW_FORM, OUTCOMES));
        deploy("tfRequired", "Tf required", assigned, String.format(REVIEW_FORM, OUTCOMES));
        deploy("tfDefault", "Tf default", assigned, "");
        deploy("tfClaim", "Tf claim", candidates, "");
        deploy("tfResume", "Tf resume", candidates, String.format(REVIEW_FORM, ""));
    }

    /** start -> review (form, task attributes) -> after (assigned to admin). */
    static void deploy(String key, String name, String reviewAttributes, String reviewForm) {
        // After is always assigned to the current user, so completing review puts a task under
        // Assigned to me, where the tests look for it.
        TestContext.bean(BprocRepositoryService.class).deployProcess(key + ".bpmn20.xml", Bpmn.process(key, name,
                "<startEvent id=\"start\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"review\"/>"
                        + "<userTask id=\"review\" name=\"Review\" " + reviewAttributes + ">" + reviewForm + "</userTask>"
                        + "<sequenceFlow id=\"f2\" sourceRef=\"review\" targetRef=\"after\"/>"
                        + "<userTask id=\"after\" name=\"After\" flowable:assignee=\"" + adminId + "\"/>"));
    }

    Tree<MyTasksTreeItem> tree() {
        return (Tree<MyTasksTreeItem>) myTasks.getWindow().getComponent("tasksTree");
    }

    /** The captions of the task nodes of a process under a root ("Assigned to me" or "Group tasks"). */
    List<String> taskNodes(String root, String processName) {
        // Task nodes sit two levels below a root, so the grandparent's caption identifies the
        // root. It is matched by prefix, allowing text after the root's name. Task node captions
        // read like After (1), the task name with a count.
        return tree().getRows().stream()
                .filter(item -> item.getType() == MyTasksTreeItem.Type.TASK && processName.equals(item.getProcessDefinitionName())
                        && tree().getCellText(item.getParent().getParent(), "caption").startsWith(root))
                .map(item -> tree().getCellText(item, "caption"))
                .collect(Collectors.toList());
    }

    /** Opens my tasks, selects the review node of the process under the root and opens its task. */
    Screen openReview(String root, String processName) {
        myTasks.show();
        tree().setSelected(tree().getRows().stream()
                .filter(item -> item.getType() == MyTasksTreeItem.Type.TASK && processName.equals(item.getProcessDefinitionName())
                        && "review".equals(item.getTaskDefinitionKey())
                        && tree().getCellText(item.getParent().getParent(), "caption").startsWith(root))
                .findFirst().orElseThrow());
        // Selecting the tree node fills the tasks table. The first row is taken, which is the only
        // task when the test started a single instance.
        DataGrid<TaskData> table = (DataGrid<TaskData>) myTasks.getWindow().getComponent("tasksTable");
        table.setSelected(table.getRows().get(0));
        ((Button) myTasks.getWindow().getComponent("openTaskBtn")).click();
        // The form shown by the open button is the last open screen.
        return screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
    }

    TaskData task(String processInstanceId, String taskKey) {
        // singleResult gives null once no open task matches, which the completion checks rely on.
        return taskService.createTaskDataQuery().processInstanceId(processInstanceId).taskDefinitionKey(taskKey).singleResult();
    }

    static void click(Screen screen, String buttonId) {
        ((Button) screen.getWindow().getComponent(buttonId)).click();
    }

    static List<Button> outcomeButtons(Screen form) {
        OutcomesPanel panel = (OutcomesPanel) form.getWindow().getComponent("outcomesPanel");
        // Every component of the panel's layout is cast to Button, so anything else in it throws
        // ClassCastException.
        return panel.getLayout().getComponents().stream().map(Button.class::cast).collect(Collectors.toList());
    }

    static TextField<String> commentField(Screen form) {
        return (TextField<String>) ((Form) form.getWindow().getComponent("form")).getComponents().iterator().next();
    }

    @Test
    void outcomeButtonCompletesTheTaskWithItsOutcome() {
        String instanceId = runtimeService.startProcessInstanceByKey("tfOutcome", Map.of()).getId();

        Screen form = openReview("Assigned to me", "Tf outcome");
        assertInstanceOf(DynamicTaskProcessForm.class, form);
        assertEquals("Task: Review", form.getWindow().getCaption());
        assertEquals(List.of("Approve", "Reject"), outcomeButtons(form).stream().map(Button::getCaption).collect(Collectors.toList()));
        commentField(form).typeText("fine");
        // Approve is index 0, following the order in OUTCOMES.
        outcomeButtons(form).get(0).click();

        assertNull(task(instanceId, "review"));
        // The chosen outcome is stored under the task id plus _result as an OutcomesContainer,
        // while the comment field becomes its own variable.
        OutcomesContainer outcomes = (OutcomesContainer) runtimeService.getVariable(instanceId, "review_result");
        assertEquals("approve", outcomes.getOutcomes().get(0).getOutcomeId());
        assertEquals("fine", runtimeService.getVariable(instanceId, "comment"));
        assertFalse(screens.getOpenScreens().contains(form));
        // Completion moves the instance on to After, now the only node of this process under
        // Assigned to me.
        assertEquals(List.of("After (1)"), taskNodes("Assigned to me", "Tf outcome"));
    }

    @Test
    void requiredFieldLeftEmptyStopsTheCompletion() {
        String instanceId = runtimeService.startProcessInstanceByKey("tfRequired", Map.of()).getId();
        Screen form = openReview("Assigned to me", "Tf required");
        Notifications notifications = TestContext.bean(Notifications.class);
        notifications.getShown().clear();

        // Reject is clicked while the required comment is still empty.
        outcomeButtons(form).get(1).click();

        // The check names the empty field, keeps the task open and leaves the form on screen.
        assertEquals("Fill in the field \"Comment\"", notifications.getShown().get(0).getCaption());
        assertNotNull(task(instanceId, "review"));
        assertTrue(screens.getOpenScreens().contains(form));
    }

    @Test
    void defaultFormCompletesTheTask() {
        String instanceId = runtimeService.startProcessInstanceByKey("tfDefault", Map.of()).getId();

        Screen form = openReview("Assigned to me", "Tf default");
        assertInstanceOf(DefaultTaskProcessForm.class, form);
        // A task already assigned to the user hides the claim button.
        assertFalse(form.getWindow().getComponent("claimAndCloseBtn").isVisible());
        click(form, "completeBtn");

        assertNull(task(instanceId, "review"));
        assertFalse(screens.getOpenScreens().contains(form));
        assertEquals(List.of("After (1)"), taskNodes("Assigned to me", "Tf default"));
    }

    @Test
    void claimAndCloseAssignsTheGroupTaskToMe() {
        String instanceId = runtimeService.startProcessInstanceByKey("tfClaim", Map.of()).getId();

        Screen form = openReview("Group tasks", "Tf claim");
        assertEquals("Claim task: Review", form.getWindow().getCaption());
        // For an unclaimed group task, the form is captioned as a claim form and hides the
        // complete button.
        assertFalse(form.getWindow().getComponent("completeBtn").isVisible());
        click(form, "claimAndCloseBtn");

        // Claiming sets the assignee to the current user, so the node moves from Group tasks to
        // Assigned to me.
        assertEquals(adminId, task(instanceId, "review").getAssignee());
        assertFalse(screens.getOpenScreens().contains(form));
        assertEquals(List.of("Review (1)"), taskNodes("Assigned to me", "Tf claim"));
        assertEquals(List.of(), taskNodes("Group tasks", "Tf claim"));
    }

    @Test
    void claimAndResumeOpensTheFormOfTheClaimedTask() {
        String instanceId = runtimeService.startProcessInstanceByKey("tfResume", Map.of()).getId();

        Screen claimForm = openReview("Group tasks", "Tf resume");
        // Before the claim, the form is read-only and shows no outcomes.
        assertFalse(((Form) claimForm.getWindow().getComponent("form")).isEditable());
        assertFalse(claimForm.getWindow().getComponent("outcomesPanel").isVisible());
        click(claimForm, "claimAndResumeBtn");

        // Claim and resume closes the claim form and opens a fresh editable form for the same task
        // as the last open screen.
        Screen form = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertNotSame(claimForm, form);
        assertFalse(screens.getOpenScreens().contains(claimForm));
        assertEquals("Task: Review", form.getWindow().getCaption());
        commentField(form).typeText("done");
        List<Button> buttons = outcomeButtons(form);
        // With no FormOutcome elements, the panel offers a single Complete task button.
        assertEquals(List.of("Complete task"), buttons.stream().map(Button::getCaption).collect(Collectors.toList()));
        buttons.get(0).click();

        assertNull(task(instanceId, "review"));
        assertEquals("done", runtimeService.getVariable(instanceId, "comment"));
    }
}
