/*
 * Covers the runtime service: starting instances by key and by definition id, running a Groovy
 * script task, and querying instances and child executions. It also reads and writes global and
 * local variables, evaluates expressions, suspends, activates and deletes instances, and stores
 * platform entities as variables. Each test deploys its own process key first. The shown
 * assertions rely on a started instance still running, so that later queries and variable calls
 * find it.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.security.entity.User;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BprocRuntimeServiceTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);

    @Test
    void startByKeyAndByIdWithBusinessKeyAndVariables() {
        repositoryService.deployProcess("rtStart.bpmn20.xml", Bpmn.oneTask("rtStart", ""));

        ProcessInstanceData byKey = runtimeService.startProcessInstanceByKey("rtStart", "order-1", Map.of("amount", 5L));
        assertEquals("order-1", byKey.getBusinessKey());
        assertEquals("rtStart", byKey.getProcessDefinitionKey());
        // The start user is recorded as the string form of the current user's id.
        assertEquals(TestContext.currentUser().getId().toString(), byKey.getStartUserId());
        assertEquals(5L, runtimeService.getVariable(byKey.getId(), "amount"));

        // Starting by the definition id taken from the first instance creates a second, separate
        // instance with its own amount.
        ProcessInstanceData byId = runtimeService.startProcessInstanceById(byKey.getProcessDefinitionId(), Map.of("amount", 7L));
        assertNotEquals(byKey.getId(), byId.getId());
        assertEquals(7L, runtimeService.getVariable(byId.getId(), "amount"));
    }

    @Test
    void groovyScriptTaskSetsAVariableThatTheInstanceHolds() {
        // The script reads the start variable amount and stores twice its value as total before
        // the flow reaches the user task; with amount 5L the expected total is 10L.
        repositoryService.deployProcess("rtScript.bpmn20.xml", Bpmn.process("rtScript", "Script",
                "<startEvent id=\"start\"/>\n"
                        + "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"script\"/>\n"
                        + "<scriptTask id=\"script\" scriptFormat=\"groovy\"><script>execution.setVariable('total', amount * 2)</script></scriptTask>\n"
                        + "<sequenceFlow id=\"f2\" sourceRef=\"script\" targetRef=\"task\"/>\n"
                        + "<userTask id=\"task\"/>\n"));

        String id = runtimeService.startProcessInstanceByKey("rtScript", Map.of("amount", 5L)).getId();
        assertEquals(10L, runtimeService.getVariable(id, "total"));
    }

    @Test
    void queryExecutionsHandleVariablesEvaluateSuspendActivateAndDelete() {
        repositoryService.deployProcess("rtFork.bpmn20.xml", Bpmn.process("rtFork", "Fork",
                "<startEvent id=\"start\"/>\n"
                        + "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"fork\"/>\n"
                        + "<parallelGateway id=\"fork\"/>\n"
                        + "<sequenceFlow id=\"f2\" sourceRef=\"fork\" targetRef=\"a\"/>\n"
                        + "<sequenceFlow id=\"f3\" sourceRef=\"fork\" targetRef=\"b\"/>\n"
                        + "<userTask id=\"a\"/>\n<userTask id=\"b\"/>\n"));
        // The parallel gateway splits into two concurrent child executions, one waiting at each
        // user task.
        String id = runtimeService.startProcessInstanceByKey("rtFork", "fork-1", Map.of()).getId();

        assertEquals("fork-1", runtimeService.createProcessInstanceDataQuery()
                .processDefinitionKey("rtFork").processInstanceBusinessKey("fork-1").singleResult().getBusinessKey());
        List<ExecutionData> children = runtimeService.createExecutionDataQuery()
                .processInstanceId(id).onlyChildExecutions().list();
        assertEquals(2, children.size());
        String child = children.get(0).getId();

        // setVariable on a child, for a name not defined anywhere yet, lands on the process
        // instance. setVariableLocal keeps local on the child only, as the next two assertions
        // show.
        runtimeService.setVariable(child, "shared", 1);
        runtimeService.setVariableLocal(child, "local", "x");
        // The instance's own scope holds only shared. getVariables on the child merges the child's
        // local variable with the one it inherits from the instance.
        assertEquals(Map.of("shared", 1), runtimeService.getVariablesLocal(id));
        assertEquals(Map.of("shared", 1, "local", "x"), runtimeService.getVariables(child));
        assertEquals("x", runtimeService.getVariableLocal(child, "local"));
        assertEquals("integer", runtimeService.getVariableInstances(child).get("shared").getTypeName());
        // With shared at 1 the expression yields the Long 2.
        assertEquals(2L, runtimeService.evaluateExpression(child, "${shared + 1}"));

        // removeVariable finds shared on the instance scope and removeVariableLocal takes local
        // off the child, so neither scope has anything left.
        runtimeService.removeVariable(child, "shared");
        runtimeService.removeVariableLocal(child, "local");
        assertTrue(runtimeService.getVariables(child).isEmpty());

        runtimeService.suspendProcessInstance(id);
        assertEquals(1, runtimeService.createProcessInstanceDataQuery().processInstanceId(id).suspended().count());
        runtimeService.activateProcessInstance(id);
        assertFalse(runtimeService.createProcessInstanceDataQuery().processInstanceId(id).singleResult().getSuspended());
        runtimeService.deleteProcessInstance(id, "test");
        assertEquals(0, runtimeService.createProcessInstanceDataQuery().processInstanceId(id).count());
    }

    @Test
    void entityVariablesAreKeptByEntityNameAndIdAndLoadedBack() {
        repositoryService.deployProcess("rtEntity.bpmn20.xml", Bpmn.oneTask("rtEntity", ""));
        // The descriptor is committed before it is used as a variable.
        FileDescriptor file = TestContext.bean(DataManager.class).commit(new FileDescriptor());
        List<User> users = List.of(TestContext.createUser("ent1"), TestContext.createUser("ent2"));

        String id = runtimeService.startProcessInstanceByKey("rtEntity", Map.of("file", file, "users", users)).getId();

        // A single entity is stored with type entity and its entity name as text. A list of users
        // is stored with type entity-list.
        assertEquals("entity", runtimeService.getVariableInstances(id).get("file").getTypeName());
        assertEquals("sys$FileDescriptor", runtimeService.getVariableInstances(id).get("file").getTextValue());
        assertEquals("entity-list", runtimeService.getVariableInstances(id).get("users").getTypeName());
        // assertSame expects the very same FileDescriptor object back, while the user list is only
        // compared by equality.
        assertSame(file, runtimeService.getVariable(id, "file"));
        assertEquals(users, runtimeService.getVariable(id, "users"));
    }
}
