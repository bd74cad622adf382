/*
 * Checks the condition of the sequence flow panel, first as an expression and then as a business
 * rule task result. An existing expression is shown without sending anything, and an edited one is
 * sent as the flow's conditionExpression. A business-rule-task condition combines the output of a
 * deployed decision table with a DMN service task in the edited diagram. Each test gets its own
 * PlayedModeler, and the commands are drained before the checked edits.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.ConditionSource;
import com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.SequenceFlowPropertiesFragment;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextArea;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class SequenceFlowPanelTest {

    /**
     * Created per test instance, so each test opens its own modeler screen.
     */
    PlayedModeler modeler = new PlayedModeler();

    @Test
    @SuppressWarnings("unchecked")
    void conditionAsAnExpression() {
        SequenceFlowPropertiesFragment panel = modeler.select("bpmn:SequenceFlow", json("{'$type':'bpmn:SequenceFlow','id':'toShip',"
                + "'conditionExpression':{'$type':'bpmn:FormalExpression','body':'${amount > 100}'}}"));
        TextArea<String> expression = component(panel, "conditionExpressionField");
        assertEquals("${amount > 100}", expression.getValue());
        // Showing the stored body sends no command.
        assertEquals(List.of(), modeler.sent());
        // the task-outcome condition types stay behind the trial check
        assertTrue(((LookupField<String>) component(panel, "conditionTypeLookup")).getOptionsMap().isEmpty());

        // The edit replaces the body of the nested FormalExpression on the flow.
        type(expression, "${amount > 500}");
        assertEquals(List.of(json("createOrUpdateNestedObject {'elementId':'toShip','nestedElementType':'bpmn:FormalExpression',"
                + "'nestedPropertyName':'conditionExpression','objectProperties':{'body':'${amount > 500}'}}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void conditionFromABusinessRuleTaskOutputValue() {
        // Deploys decision 'risk', whose single output 'level' yields "high" or "low"; the test
        // later picks "high" as the output value.
        TestContext.bean(BprocDmnRepositoryService.class).deployDmnDecisionTable("risk.dmn.xml", ("<definitions"
                + " xmlns=\"http://www.omg.org/spec/DMN/20180521/MODEL/\" id=\"risks\" name=\"Risks\" namespace=\"test\">"
                + "<decision id=\"risk\" name=\"Risk\"><decisionTable id=\"riskTable\" hitPolicy=\"FIRST\">"
                + "<input id=\"amountInput\"><inputExpression id=\"amountExpression\" typeRef=\"number\"><text>amount</text></inputExpression></input>"
                + "<output id=\"levelOutput\" name=\"level\" typeRef=\"string\"/>"
                + "<rule id=\"high\"><inputEntry id=\"big\"><text><![CDATA[>= 1000]]></text></inputEntry><outputEntry id=\"highLevel\"><text>\"high\"</text></outputEntry></rule>"
                + "<rule id=\"low\"><inputEntry id=\"small\"><text><![CDATA[< 1000]]></text></inputEntry><outputEntry id=\"lowLevel\"><text>\"low\"</text></outputEntry></rule>"
                + "</decisionTable></decision></definitions>").getBytes(StandardCharsets.UTF_8));
        // The browser reports a diagram holding a DMN-type service task 'assess' that points to
        // decision key 'risk'. That task is what the business rule task lookup offers as "Assess
        // (assess)".
        modeler.browser.edited("""
                <?xml version="1.0" encoding="UTF-8"?>
                <bpmn:definitions xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:flowable="http://flowable.org/bpmn"
                        id="definitions" targetNamespace="test">
                  <bpmn:process id="order" isExecutable="true">
                    <bpmn:serviceTask id="assess" name="Assess" flowable:type="dmn">
                      <bpmn:extensionElements>
                        <flowable:field name="decisionTableReferenceKey"><flowable:string>risk</flowable:string></flowable:field>
                      </bpmn:extensionElements>
                    </bpmn:serviceTask>
                  </bpmn:process>
                </bpmn:definitions>
                """);
        SequenceFlowPropertiesFragment panel = modeler.select("bpmn:SequenceFlow", json("{'$type':'bpmn:SequenceFlow','id':'toReview'}"));
        // Drains the commands from selecting the flow, so only the condition edits remain.
        modeler.sent();

        ((LookupField<ConditionSource>) component(panel, "conditionSourceLookup")).setValue(ConditionSource.BUSINESS_RULE_TASK_RESULT);
        ((LookupField<String>) component(panel, "businessRuleTaskIdLookup")).pick("Assess (assess)");
        ((LookupField<String>) component(panel, "decisionTableOutputValueLookup")).pick("\"high\"");
        // Only the last two commands are compared. The body is the output name, '==', and the
        // picked value with its quotes, so 'level' and "high" give ${level=="high"}, escaped
        // inside JSON. The ConditionDetails extension records the task id and the output name and
        // value, with the user task fields null.
        List<String> sent = modeler.sent();
        assertEquals(List.of(
                json("createOrUpdateNestedObject {'elementId':'toReview','nestedElementType':'bpmn:FormalExpression',"
                        + "'nestedPropertyName':'conditionExpression','objectProperties':{'body':'${level==%s}'}}").replace("%s", "\\\"high\\\""),
                json("createOrUpdateExtensionElement {'alwaysCreateNewElement':false,'elementId':'toReview','extensionElementProperties':"
                        + "{'businessRuleTaskId':'assess','conditionSource':'businessRuleTaskResult','conditionType':null,'decisionTableOutputValue':'%s',"
                        + "'decisionTableOutputVariableName':'level','userTaskId':null,'userTaskOutcome':null},'extensionElementType':'bproc:ConditionDetails'}")
                        .replace("%s", "\\\"high\\\"")), sent.subList(sent.size() - 2, sent.size()));
    }
}
