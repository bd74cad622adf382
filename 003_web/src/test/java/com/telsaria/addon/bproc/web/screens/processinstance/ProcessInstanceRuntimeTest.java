/*
 * Exercises the runtime fragment of the process instance editor against a running engine. Each
 * test deploys a small BPMN model, starts an instance through the runtime service, opens the
 * editor and drives its tree, tables and buttons. It then checks both what the components show and
 * what the engine now holds, read back through the service beans. Screens opened from the fragment
 * (job, variable editor, reassignment) are taken as the topmost screen right after the click that
 * opens them. Tests that depend on async jobs poll with await, since those jobs fail or run in the
 * background, not in the test's own thread.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.addon.bproc.service.BprocManagementService;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.security.entity.User;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.telsaria.addon.bproc.web.screens.processinstance.InstanceScreens.*;
import static org.junit.jupiter.api.Assertions.*;

class ProcessInstanceRuntimeTest {

    /**
     * Id of the runtime fragment, given as the first step of the path to every component inside
     * it; screens opened from the fragment are searched without it.
     */
    static final String FRAGMENT = "processInstanceEditRuntimeFragment";

    // two parallel user tasks, and two async service tasks that fail (the first only while "failing"
    // is true); with one try a failed job goes straight to the dead letters
    static final byte[] BPMN = Bpmn.process("inspectedProcess", "Inspected", """
            <startEvent id="start"/>
            <sequenceFlow id="f1" sourceRef="start" targetRef="fork"/>
            <parallelGateway id="fork"/>
            <sequenceFlow id="f2" sourceRef="fork" targetRef="review"/>
            <sequenceFlow id="f3" sourceRef="fork" targetRef="approve"/>
            <sequenceFlow id="f4" sourceRef="fork" targetRef="call"/>
            <sequenceFlow id="f5" sourceRef="fork" targetRef="notify"/>
            <userTask id="review" name="Review"/>
            <userTask id="approve" name="Approve"/>
            <serviceTask id="call" flowable:async="true" flowable:expression="${failing ? missingBean.call() : true}">
              <extensionElements><flowable:failedJobRetryTimeCycle>R1/PT1S</flowable:failedJobRetryTimeCycle></extensionElements>
            </serviceTask>
            <serviceTask id="notify" flowable:async="true" flowable:expression="${missingBean.notify()}">
              <extensionElements><flowable:failedJobRetryTimeCycle>R1/PT1S</flowable:failedJobRetryTimeCycle></extensionElements>
            </serviceTask>
            <sequenceFlow id="f6" sourceRef="call" targetRef="callDone"/>
            <userTask id="callDone" name="Call done"/>
            """);

    /**
     * Service beans are looked up once per test instance, when the fields are initialised.
     */
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    BprocManagementService managementService = TestContext.bean(BprocManagementService.class);
    BprocTaskService taskService = TestContext.bean(BprocTaskService.class);

    /**
     * Deploys the model, starts an instance with "failing" true and returns only once both service
     * jobs sit in the dead letters, so callers always see two failed jobs; if that takes longer
     * than await allows, the test fails here.
     */
    ProcessInstanceData startInspected() throws InterruptedException {
        TestContext.bean(BprocRepositoryService.class).deployProcess("inspectedProcess.bpmn20.xml", BPMN);
        ProcessInstanceData instance = runtimeService.startProcessInstanceByKey("inspectedProcess", Map.of("failing", true));
        await(() -> managementService.createDeadLetterJobDataQuery().processInstanceId(instance.getId()).count() == 2);
        return instance;
    }

    /**
     * First row of the executions tree whose activity id matches; orElseThrow makes a missing
     * activity fail the test with NoSuchElementException.
     */
    ExecutionData executionAt(ProcessInstanceEdit edit, String activityId) {
        Tree<ExecutionData> tree = get(edit, FRAGMENT, "executionsTree");
        return tree.getRows().stream().filter(e -> activityId.equals(e.getActivityId())).findFirst().orElseThrow();
    }

    @Test
    void showsExecutionsVariablesTasksAndFailedJobsOfTheInstanceOrOfTheSelectedExecution() throws InterruptedException {
        ProcessInstanceData instance = startInspected();
        // The review branch is found through the engine query, not the tree, so its local variable
        // exists before the editor loads.
        String reviewExecutionId = runtimeService.createExecutionDataQuery().processInstanceId(instance.getId()).list().stream()
                .filter(e -> "review".equals(e.getActivityId())).findFirst().orElseThrow().getId();
        // A variable local to a child execution; the instance-level variables check below expects
        // it to be absent there.
        runtimeService.setVariableLocal(reviewExecutionId, "note", "local");

        ProcessInstanceEdit edit = open(instance, "Unfinished");
        Tree<ExecutionData> tree = get(edit, FRAGMENT, "executionsTree");
        // Five rows are expected: one per forked branch, captioned with its activity id, and one
        // with an empty caption; sorting makes the check independent of tree order.
        assertEquals(List.of("", "approve", "call", "notify", "review"), tree.getRows().stream()
                .map(e -> tree.getCellText(e, "caption")).sorted().collect(Collectors.toList()));
        assertEquals(List.of("failing"), names(get(edit, FRAGMENT, "variablesTable")));
        assertEquals(List.of("Approve", "Review"), names(get(edit, FRAGMENT, "tasksTable")));
        // Counts at instance level: the one variable "failing", the two open user tasks (callDone
        // is not reached while "call" has failed) and the two dead-letter jobs.
        assertEquals(List.of("Variables (1)", "Tasks (2)", "Failed jobs (2)"), tabCaptions(edit));

        // Selecting an execution narrows every tab to it: only its local "note" is listed (the
        // instance's "failing" is not), only its own task, and no failed jobs, as those belong to
        // the call and notify executions.
        tree.setSelected(executionAt(edit, "review"));
        assertEquals(List.of("note"), names(get(edit, FRAGMENT, "variablesTable")));
        assertEquals(List.of("Review"), names(get(edit, FRAGMENT, "tasksTable")));
        assertEquals(List.of("Variables (1)", "Tasks (1)", "Failed jobs (0)"), tabCaptions(edit));
    }

    /** The name column of the variables or tasks table, sorted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> names(Table table) {
        // Raw cast because the table is passed raw; getCellText gives the text the column renders,
        // not the property value.
        return ((List<Object>) table.getRows()).stream().map(r -> table.getCellText(r, "name")).sorted().collect(Collectors.toList());
    }

    /**
     * Captions keep tabsheet order and are not sorted, so callers also check the tab order along
     * with the counts in brackets.
     */
    static List<String> tabCaptions(Screen edit) {
        TabSheet tabs = get(edit, FRAGMENT, "tabsheet");
        return tabs.getTabs().stream().map(TabSheet.Tab::getCaption).collect(Collectors.toList());
    }

    @Test
    void inspectsRestoresAndDeletesFailedJobs() throws InterruptedException {
        ProcessInstanceData instance = startInspected();
        // Set before the restore so the restored "call" job takes the true branch of its
        // expression and succeeds.
        runtimeService.setVariable(instance.getId(), "failing", false);
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        DataGrid<JobData> jobs = get(edit, FRAGMENT, "jobsTable");

        Screen job = openJob(edit, "call");
        // The stack trace comes from the failed expression, which names missingBean.
        assertTrue(((TextArea<String>) get(job, "stackTraceField")).getValue().contains("missingBean"));
        // Restoring asks for confirmation; after "yes" the job screen closes and the grid drops
        // the restored job.
        click(job, "restoreFailedJobBtn");
        answer("yes");
        assertFalse(screens.getOpenScreens().contains(job));
        assertEquals(List.of("notify"), jobs.getRows().stream().map(JobData::getElementId).collect(Collectors.toList()));
        // The restored job runs in the background; the "Call done" task appears only once it has
        // completed and followed f6.
        await(() -> taskService.createTaskDataQuery().processInstanceId(instance.getId()).list().stream()
                .anyMatch(t -> "Call done".equals(t.getName())));

        job = openJob(edit, "notify");
        // Deleting also asks for confirmation and removes the job both from the grid and from the
        // engine's dead letters.
        click(job, "deleteFailedJobBtn");
        answer("yes");
        assertEquals(List.of(), jobs.getRows());
        assertEquals(0, managementService.createDeadLetterJobDataQuery().processInstanceId(instance.getId()).count());
    }

    /**
     * Selects the failed job of the given element, opens it and returns the screen the opening put
     * on top; an element with no job row throws.
     */
    Screen openJob(ProcessInstanceEdit edit, String elementId) {
        DataGrid<JobData> jobs = get(edit, FRAGMENT, "jobsTable");
        jobs.setSelected(jobs.getRows().stream().filter(j -> elementId.equals(j.getElementId())).findFirst().orElseThrow());
        click(edit, FRAGMENT, "openJobBtn");
        return top();
    }

    @Test
    @SuppressWarnings("unchecked")
    void addsEditsAndRemovesAVariableOfEachKind() {
        // A process with one task and no start variables, so the table holds only what the loop
        // adds.
        TestContext.bean(BprocRepositoryService.class).deployProcess("variablesProcess.bpmn20.xml", Bpmn.oneTask("variablesProcess", ""));
        ProcessInstanceData instance = runtimeService.startProcessInstanceByKey("variablesProcess", Map.of());
        User alice = TestContext.createUser("alice");
        User bob = TestContext.createUser("bob");
        // Two instants exactly one day apart: 1_700_086_400_000 minus 1_700_000_000_000 is
        // 86_400_000 ms, which is 24 hours; the expected cells are Date.toString of each.
        Date monday = new Date(1_700_000_000_000L);
        Date tuesday = new Date(1_700_086_400_000L);
        // A file is kept by the engine under type "entity" and shown by its file name; entity
        // kinds also need an entity name, and entities show their instance names, lists joined by
        // ", ".
        Object[][] kinds = {
                // type offered, entity, value, new value, type the engine keeps, cell, new cell
                {"string", null, "text", "other text", "string", "text", "other text"},
                {"long", null, "42", "43", "long", "42", "43"},
                {"double", null, "2.5", "3.5", "double", "2.5", "3.5"},
                {"boolean", null, true, false, "boolean", "true", "false"},
                {"date", null, monday, tuesday, "date", monday.toString(), tuesday.toString()},
                {"file", null, "a.txt", "b.txt", "entity", "a.txt", "b.txt"},
                {"entity", "sec$User", alice, bob, "entity", "alice [alice]", "bob [bob]"},
                {"entity-list", "sec$User", List.of(alice, bob), List.of(bob), "entity-list", "alice [alice], bob [bob]", "bob [bob]"}};
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        Table<VariableInstanceData> variables = get(edit, FRAGMENT, "variablesTable");

        // Each kind goes through create, edit and remove on the instance itself; the name "my
        // <type>" keeps kinds apart, and the removal at the end leaves the table as it was for the
        // next kind.
        for (Object[] kind : kinds) {
            String name = "my " + kind[0];
            click(edit, FRAGMENT, "createVariableBtn");
            Screen editor = top();
            ((TextField<String>) get(editor, "nameField")).typeText(name);
            ((LookupField<String>) get(editor, "typeNameLookup")).pick((String) kind[0]);
            // Only entity kinds pick an entity; the option chosen is the one whose caption ends
            // with the meta class name in brackets, here "(sec$User)".
            if (kind[1] != null) {
                LookupField<String> entityName = get(editor, "entityNameLookup");
                entityName.pick(entityName.getOptionsMap().keySet().stream().filter(c -> c.endsWith("(" + kind[1] + ")")).findFirst().orElseThrow());
            }
            // Long and double values are given as text because they are typed into a text field;
            // see enter.
            enter(editor, kind[2]);
            click(editor, "commitAndCloseBtn");
            // The variable name is the assertion message, so a failure shows which kind broke.
            assertEquals(kind[4], runtimeService.getVariableInstancesLocal(instance.getId()).get(name).getTypeName(), name);
            assertEquals(kind[5], variables.getCellText(row(variables, name), "value"), name);

            variables.setSelected(row(variables, name));
            click(edit, FRAGMENT, "editVariableBtn");
            editor = top();
            // An existing variable keeps its type: the lookup is disabled when editing, and only
            // the value changes.
            assertFalse(((LookupField<String>) get(editor, "typeNameLookup")).isEnabled());
            enter(editor, kind[3]);
            click(editor, "commitAndCloseBtn");
            assertEquals(kind[6], variables.getCellText(row(variables, name), "value"), name);

            variables.setSelected(row(variables, name));
            // Unlike the job actions, removing a variable answers no dialog here; the result is
            // checked in the engine and in the table.
            click(edit, FRAGMENT, "removeVariableBtn");
            assertFalse(runtimeService.getVariablesLocal(instance.getId()).containsKey(name), name);
            assertTrue(variables.getRows().stream().noneMatch(v -> v.getName().equals(name)), name);
        }
    }

    /** A person fills the value field of the variable editor. */
    @SuppressWarnings("unchecked")
    static void enter(Screen editor, Object value) {
        // Only the first component of the value box is used. A file upload takes the value as its
        // file name and its bytes (default charset) as content, a text field gets the value typed
        // as a string, and any other field (boolean, date, entity, entity list) gets the object
        // set directly.
        Component field = ((ComponentContainer) get(editor, "valueComponentBox")).getComponents().iterator().next();
        if (field instanceof FileUploadField) {
            ((FileUploadField) field).upload((String) value, ((String) value).getBytes());
        } else if (field instanceof TextField) {
            ((TextField<?>) field).typeText((String) value);
        } else {
            ((HasValue<Object>) field).setValue(value);
        }
    }

    /**
     * Row of the named variable; a name not in the table throws NoSuchElementException.
     */
    static VariableInstanceData row(Table<VariableInstanceData> variables, String name) {
        return variables.getRows().stream().filter(v -> v.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Two parallel user tasks without names, each waiting in its own branch execution; the given
     * variables go to the instance.
     */
    ProcessInstanceData startForked(Map<String, Object> variables) {
        TestContext.bean(BprocRepositoryService.class).deployProcess("forkedProcess.bpmn20.xml", Bpmn.process("forkedProcess", "Forked", """
                <startEvent id="start"/>
                <sequenceFlow id="f1" sourceRef="start" targetRef="fork"/>
                <parallelGateway id="fork"/>
                <sequenceFlow id="f2" sourceRef="fork" targetRef="review"/>
                <sequenceFlow id="f3" sourceRef="fork" targetRef="approve"/>
                <userTask id="review"/>
                <userTask id="approve"/>
                """));
        return runtimeService.startProcessInstanceByKey("forkedProcess", variables);
    }

    @Test
    void opensAnInstanceHoldingTheSerializedResultOfATaskCompletedWithAnOutcome() {
        ProcessInstanceData instance = startForked(Map.of());
        // The empty map adds no variables of its own, so review_result, written by completing with
        // an outcome, is the only variable the editor must list.
        taskService.completeWithOutcome(taskService.createTaskDataQuery().processInstanceId(instance.getId())
                .taskDefinitionKey("review").singleResult(), "approved", new HashMap<>());

        ProcessInstanceEdit edit = open(instance, "Unfinished");
        assertEquals(List.of("review_result"), names(get(edit, FRAGMENT, "variablesTable")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void removingAVariableRemovesItFromTheSelectedExecutionOnly() {
        ProcessInstanceData instance = startForked(Map.of("note", "instance"));
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        ExecutionData review = executionAt(edit, "review");
        // Set after the editor opened; selecting the review execution next reloads the variables
        // table, so the local "note" is the row found there.
        runtimeService.setVariableLocal(review.getId(), "note", "local");

        ((Tree<ExecutionData>) get(edit, FRAGMENT, "executionsTree")).setSelected(review);
        Table<VariableInstanceData> variables = get(edit, FRAGMENT, "variablesTable");
        variables.setSelected(row(variables, "note"));
        click(edit, FRAGMENT, "removeVariableBtn");

        // Only the local variable goes; the instance-level "note" keeps its value.
        assertFalse(runtimeService.getVariablesLocal(review.getId()).containsKey("note"));
        assertEquals("instance", runtimeService.getVariableLocal(instance.getId(), "note"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void reassignsATaskOfTheInstance() {
        ProcessInstanceData instance = startForked(Map.of());
        // Created before the editor opens so the reassignment lookup can offer carol.
        TestContext.createUser("carol");
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        Table<TaskData> tasks = get(edit, FRAGMENT, "tasksTable");

        tasks.setSelected(tasks.getRows().stream().filter(t -> "review".equals(t.getTaskDefinitionKey())).findFirst().orElseThrow());
        click(edit, FRAGMENT, "reassignTaskBtn");
        Screen reassign = top();
        ((LookupField<Object>) get(reassign, "userLookup")).pick("carol [carol]");
        click(reassign, "reassignBtn");

        // Reassigning closes the dialog and refreshes the tasks table.
        assertFalse(screens.getOpenScreens().contains(reassign));
        // Each row renders as "key assignee"; approve has no assignee and its cell text may be
        // null, so Objects.toString turns it into "" and leaves "approve " with a trailing space.
        assertEquals(List.of("approve ", "review carol [carol]"), tasks.getRows().stream()
                .map(t -> tasks.getCellText(t, "taskDefinitionKey") + " " + Objects.toString(tasks.getCellText(t, "assignee"), ""))
                .sorted().collect(Collectors.toList()));
    }

    /**
     * Polls every 100 ms up to 150 times, about 15 seconds plus the condition's own time, stopping
     * as soon as it holds; the last assertTrue evaluates the condition once more, so a timeout
     * fails the test and never returns quietly.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
