/*
 * Tests the task service: candidate and assignee queries, claim and unclaim, and completion with
 * plain variables. It also covers completion with an outcome that an exclusive gateway then reads,
 * and assignment through provider beans named in BPMN expressions. The two nested providers are
 * Spring components under fixed bean names so that process expressions can call them. Their static
 * fields are set by the test before any instance starts.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.data.OutcomesContainer;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.provider.UserListProvider;
import com.telsaria.addon.bproc.provider.UserProvider;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.security.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.stereotype.Component;

import static org.junit.jupiter.api.Assertions.*;

class BprocTaskServiceTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    BprocTaskService taskService = TestContext.bean(BprocTaskService.class);

    @Test
    void queryClaimUnclaimAssignAndComplete() {
        User bob = TestContext.createUser("bob");
        User admin = TestContext.currentUser();
        repositoryService.deployProcess("tkQuery.bpmn20.xml", Bpmn.oneTask("tkQuery",
                "flowable:candidateUsers=\"${candidate}\" flowable:candidateGroups=\"managers\""));
        String id = runtimeService.startProcessInstanceByKey("tkQuery", Map.of("candidate", bob.getId().toString())).getId();

        // The three queries reach the one task by different routes: bob as candidate user,
        // managers as candidate group, and bob's id string as candidate or assignee.
        assertEquals(1, taskService.createTaskDataQuery().processInstanceId(id).taskCandidateUser(bob).count());
        assertEquals(1, taskService.createTaskDataQuery().processInstanceId(id).taskCandidateGroupIn(new ArrayList<>(List.of("managers"))).count());
        assertEquals(1, taskService.createTaskDataQuery().processInstanceId(id).taskCandidateOrAssigned(bob.getId().toString()).count());
        TaskData task = taskService.createTaskDataQuery().processInstanceId(id).singleResult();

        // After claim, the assignee query finds the task with bob's id string as assignee. unclaim
        // then clears it, so taskUnassigned matches again.
        taskService.claim(task.getId(), bob);
        assertEquals(bob.getId().toString(), taskService.createTaskDataQuery().taskAssignee(bob).singleResult().getAssignee());
        taskService.unclaim(task.getId());
        assertEquals(1, taskService.createTaskDataQuery().processInstanceId(id).taskUnassigned().count());
        // setAssignee takes a raw id string, while the taskAssignee filter takes the User object.
        taskService.setAssignee(task.getId(), admin.getId().toString());
        assertEquals(task.getId(), taskService.createTaskDataQuery().processInstanceId(id).taskAssignee(admin).singleResult().getId());

        // Completing the only user task ends the instance, so no runtime instance with that id
        // remains.
        taskService.complete(task.getId(), Map.of("done", true));
        assertEquals(0, runtimeService.createProcessInstanceDataQuery().processInstanceId(id).count());
    }

    @Test
    void completeWithOutcomeRoutesThroughUserTaskResults() {
        // Expression fragment used inside both gateway conditions to read the outcomes stored
        // under review_result.
        String result = "execution.getVariable('review_result')";
        // toApproved needs every recorded outcome to be approve, meaning the approve count equals
        // the total count. toRejected fires if any outcome is reject. Both first check that the
        // variable exists, and the ampersands are escaped because the condition sits inside XML.
        repositoryService.deployProcess("tkOutcome.bpmn20.xml", Bpmn.process("tkOutcome", "Outcome",
                "<startEvent id=\"start\"/>\n"
                        + "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"review\"/>\n"
                        + "<userTask id=\"review\"/>\n"
                        + "<sequenceFlow id=\"f2\" sourceRef=\"review\" targetRef=\"gateway\"/>\n"
                        + "<exclusiveGateway id=\"gateway\"/>\n"
                        + "<sequenceFlow id=\"toApproved\" sourceRef=\"gateway\" targetRef=\"approved\">"
                        + "<conditionExpression>${" + result + " != null &amp;&amp; bproc_UserTaskResults.getOutcomesCount("
                        + result + ",'approve') == bproc_UserTaskResults.getOutcomesCount(" + result + ")}</conditionExpression>"
                        + "</sequenceFlow>\n"
                        + "<sequenceFlow id=\"toRejected\" sourceRef=\"gateway\" targetRef=\"rejected\">"
                        + "<conditionExpression>${" + result + " != null &amp;&amp; bproc_UserTaskResults.containsOutcome("
                        + result + ", 'reject')}</conditionExpression>"
                        + "</sequenceFlow>\n"
                        + "<userTask id=\"approved\"/>\n<userTask id=\"rejected\"/>\n"));
        String id = runtimeService.startProcessInstanceByKey("tkOutcome", Map.of()).getId();
        TaskData review = taskService.createTaskDataQuery().processInstanceId(id).singleResult();

        // The outcome is stored under review_result, the task id followed by _result, before the
        // gateway runs. One approve out of one outcome gives 1 == 1, so the flow goes to approved.
        taskService.completeWithOutcome(review, "approve", new HashMap<>());

        OutcomesContainer outcomes = (OutcomesContainer) runtimeService.getVariable(id, "review_result");
        assertEquals("approve", outcomes.getOutcomes().get(0).getOutcomeId());
        assertEquals(TestContext.currentUser().getId().toString(), outcomes.getOutcomes().get(0).getUser());
        assertEquals("approved", taskService.createTaskDataQuery().processInstanceId(id).singleResult().getTaskDefinitionKey());
    }

    @Test
    void providerBeansInExpressionsAssignTheTask() {
        // Static fields feed the provider beans and must be set before the instances start,
        // because the expressions run when the user tasks are created.
        AssigneeProvider.assignee = TestContext.createUser("assignee");
        CandidatesProvider.candidates = List.of(TestContext.createUser("cand1"), TestContext.createUser("cand2"));
        repositoryService.deployProcess("tkAssignee.bpmn20.xml", Bpmn.oneTask("tkAssignee",
                "flowable:assignee=\"${test_AssigneeProvider.getForProcess(execution.id)}\""));
        repositoryService.deployProcess("tkCandidates.bpmn20.xml", Bpmn.oneTask("tkCandidates",
                "flowable:candidateUsers=\"${test_CandidatesProvider.getForProcess(execution.id)}\""));

        String assigned = runtimeService.startProcessInstanceByKey("tkAssignee", Map.of()).getId();
        String offered = runtimeService.startProcessInstanceByKey("tkCandidates", Map.of()).getId();

        assertEquals(AssigneeProvider.assignee.getId().toString(),
                taskService.createTaskDataQuery().processInstanceId(assigned).singleResult().getAssignee());
        // Checking the second of the two candidates shows that more than the first list entry
        // became a candidate.
        assertEquals(1, taskService.createTaskDataQuery().processInstanceId(offered)
                .taskCandidateUser(CandidatesProvider.candidates.get(1)).count());
        // The scanner lists this nested component among user provider beans by its bean name.
        assertTrue(TestContext.bean(ClassPathScannerService.class).getUserProviderBeanNames().contains("test_AssigneeProvider"));
    }

    /**
     * get ignores the execution id and returns the static user the test stored; that one value is
     * shared by every call.
     */
    @Component("test_AssigneeProvider")
    public static class AssigneeProvider implements UserProvider {
        static User assignee;

        @Override
        public User get(String executionId) {
            return assignee;
        }
    }

    /**
     * get ignores the execution id and returns the static list the test stored.
     */
    @Component("test_CandidatesProvider")
    public static class CandidatesProvider implements UserListProvider {
        static List<User> candidates;

        @Override
        public List<User> get(String executionId) {
            return candidates;
        }
    }
}
