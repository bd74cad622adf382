/*
 * Runs an instance through a DMN decision and a user task to its end. It then opens the instance
 * as finished and checks the history fragment's tables and the decision details screen. The DMN is
 * deployed first so the service task can find the decision by its key. The reviewer user is
 * created first so the user task's assignee resolves to a person. cells reduces each table to two
 * columns, sorted, so the expected lists do not depend on table order.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.processinstance.decisiondetails.DecisionDetailsScreen;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.security.entity.User;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.telsaria.addon.bproc.web.screens.processinstance.InstanceScreens.*;
import static org.junit.jupiter.api.Assertions.*;

class ProcessInstanceHistoryTest {

    /**
     * Id of the history fragment, whose tables are read through the three-argument get.
     */
    static final String FRAGMENT = "processInstanceEditHistoryFragment";

    /**
     * One decision table with a single rule and the FIRST hit policy: an amount of at least 100
     * yields rebate 10. With amount 150 that rule matches, so the rebate is 10.
     */
    static final String DMN = """
            <definitions xmlns="http://www.omg.org/spec/DMN/20180521/MODEL/" id="rebates" name="Rebates" namespace="test">
              <decision id="rebate" name="Rebate by amount">
                <decisionTable id="rebateTable" hitPolicy="FIRST">
                  <input id="amountInput" label="Amount">
                    <inputExpression id="amountExpression" typeRef="number"><text>amount</text></inputExpression>
                  </input>
                  <output id="rebateOutput" name="rebate" label="Rebate" typeRef="number"/>
                  <rule id="big">
                    <inputEntry id="bigAmount"><text><![CDATA[>= 100]]></text></inputEntry>
                    <outputEntry id="bigRebate"><text>10</text></outputEntry>
                  </rule>
                </decisionTable>
              </decision>
            </definitions>""";

    @Test
    void showsTheHistoryOfAnEndedInstanceAndTheDetailsOfItsDecision() {
        // Must precede the process start, because the service task looks the decision up by its
        // key when it runs.
        TestContext.bean(BprocDmnRepositoryService.class).deployDmnDecisionTable("rebate.dmn.xml", DMN.getBytes(StandardCharsets.UTF_8));
        User reviewer = TestContext.createUser("reviewer");
        // The flow runs start, decide (the DMN task), review (assigned through the reviewer
        // variable), then end.
        TestContext.bean(BprocRepositoryService.class).deployProcess("rebateProcess.bpmn20.xml", Bpmn.process("rebateProcess", "Rebate", """
                <startEvent id="start"/>
                <sequenceFlow id="f1" sourceRef="start" targetRef="decide"/>
                <serviceTask id="decide" name="Decide" flowable:type="dmn">
                  <extensionElements>
                    <flowable:field name="decisionTableReferenceKey"><flowable:string>rebate</flowable:string></flowable:field>
                  </extensionElements>
                </serviceTask>
                <sequenceFlow id="f2" sourceRef="decide" targetRef="review"/>
                <userTask id="review" name="Review" flowable:assignee="${reviewer}"/>
                <sequenceFlow id="f3" sourceRef="review" targetRef="end"/>
                <endEvent id="end"/>
                """));
        ProcessInstanceData instance = TestContext.bean(BprocRuntimeService.class)
                .startProcessInstanceByKey("rebateProcess", Map.of("amount", 150, "reviewer", reviewer.getId().toString()));
        BprocTaskService taskService = TestContext.bean(BprocTaskService.class);
        // review is the only task. Completing it ends the instance, which is why the editor is
        // opened with "Finished".
        taskService.complete(taskService.createTaskDataQuery().processInstanceId(instance.getId()).singleResult().getId(), Map.of());

        ProcessInstanceEdit edit = open(instance, "Finished");
        TabSheet tabs = get(edit, "relatedEntitiesTabsheet");
        // For an ended instance the runtime tab is disabled and the history tab is selected.
        assertFalse(tabs.getTab("runtimeTab").isEnabled());
        assertEquals("historyTab", tabs.getSelectedTab().getName());
        assertNotNull(((DateField<?>) get(edit, "endTimeField")).getValue());

        // The assignee cell shows the user as "reviewer [reviewer]" rather than the raw id held in
        // the variable.
        assertEquals(List.of("Review reviewer [reviewer]"), cells(get(edit, FRAGMENT, "tasksTable"), "name", "assignee"));
        // Every flow element has a history row, sequence flows included; rows without an assignee
        // end in a space, as in "start ".
        assertEquals(List.of("decide ", "end ", "f1 ", "f2 ", "f3 ", "review reviewer [reviewer]", "start "),
                cells(get(edit, FRAGMENT, "historicActivityInstancesTable"), "activityId", "assignee"));
        // The decision's output is stored as a process variable and reads as "10.0".
        assertEquals(List.of("amount 150", "rebate 10.0", "reviewer " + reviewer.getId()),
                cells(get(edit, FRAGMENT, "historicVariableInstancesTable"), "variableName", "value"));

        Table<DmnHistoricDecisionExecutionData> decisions = get(edit, FRAGMENT, "dmnHistoricDecisionExecutionsTable");
        // Each decision execution names the decision key and the service task that ran it.
        assertEquals(List.of("rebate decide"), cells(decisions, "decisionKey", "activityId"));
        decisions.setSelected(decisions.getRows().get(0));
        click(edit, FRAGMENT, "openDecisionBtn");
        Screen details = top();
        assertTrue(details instanceof DecisionDetailsScreen);
        String json = ((TextArea<String>) get(details, "executionJsonField")).getValue();
        // The details show the execution as indented JSON: it opens with a brace, a newline and
        // two spaces, and the keys are written as "rebate" : 10.
        assertTrue(json.startsWith("{\n  \"") && json.contains("\"rebate\" : 10"), json);
        click(details, "closeBtn");
        // closeBtn closes the details screen.
        assertFalse(screens.getOpenScreens().contains(details));
    }

    /** Two cells of each row, sorted (an empty cell reads as nothing). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> cells(Table table, String column, String otherColumn) {
        // Raw types let the method read a table of any entity. Only the second cell is guarded:
        // Objects.toString maps a null cell to "", so a row reads "decide " rather than "decide
        // null".
        return ((List<Object>) table.getRows()).stream()
                .map(r -> table.getCellText(r, column) + " " + Objects.toString(table.getCellText(r, otherColumn), ""))
                .sorted()
                .collect(Collectors.toList());
    }
}
