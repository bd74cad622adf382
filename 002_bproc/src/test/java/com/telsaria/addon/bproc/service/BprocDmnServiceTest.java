/*
 * Takes a DMN decision table through deployment, queries, reading back its XML, execution from a
 * BPMN service task, and deletion. The decision uses the FIRST hit policy with two rules split at
 * amount 100, and the process calls it by decision key discount. The counts asserted below follow
 * from the three deployments made at the start of the test.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BprocDmnServiceTest {

    /**
     * Amount >= 100 gives discount 10 and amount < 100 gives 0. Under FIRST, the first matching
     * rule in declared order wins.
     */
    static final String DMN = """
            <definitions xmlns="http://www.omg.org/spec/DMN/20180521/MODEL/" id="discounts" name="Discounts" namespace="test">
              <decision id="discount" name="Discount by amount">
                <decisionTable id="discountTable" hitPolicy="FIRST">
                  <input id="amountInput" label="Amount">
                    <inputExpression id="amountExpression" typeRef="number"><text>amount</text></inputExpression>
                  </input>
                  <output id="discountOutput" name="discount" label="Discount" typeRef="number"/>
                  <rule id="big">
                    <inputEntry id="bigAmount"><text><![CDATA[>= 100]]></text></inputEntry>
                    <outputEntry id="bigDiscount"><text>10</text></outputEntry>
                  </rule>
                  <rule id="small">
                    <inputEntry id="smallAmount"><text><![CDATA[< 100]]></text></inputEntry>
                    <outputEntry id="smallDiscount"><text>0</text></outputEntry>
                  </rule>
                </decisionTable>
              </decision>
            </definitions>""";

    /**
     * The service task of type dmn refers to the decision only by its key, so the engine picks
     * which deployed version runs.
     */
    static final byte[] BPMN = Bpmn.process("discountProcess", "Discount process", """
            <startEvent id="start"/>
            <sequenceFlow id="f1" sourceRef="start" targetRef="decide"/>
            <serviceTask id="decide" flowable:type="dmn">
              <extensionElements>
                <flowable:field name="decisionTableReferenceKey"><flowable:string>discount</flowable:string></flowable:field>
              </extensionElements>
            </serviceTask>
            <sequenceFlow id="f2" sourceRef="decide" targetRef="end"/>
            <endEvent id="end"/>
            """);

    @Test
    void decisionTableIsDeployedListedReadRunAndDeleted() {
        BprocDmnRepositoryService dmnRepositoryService = TestContext.bean(BprocDmnRepositoryService.class);
        byte[] dmn = DMN.getBytes(StandardCharsets.UTF_8);
        // Deploying the same resource twice without a tenant gives versions 1 and 2 of key
        // discount. The third deployment, under tenant acme, is counted separately by tenant.
        dmnRepositoryService.deployDmnDecisionTable("discount.dmn.xml", dmn);
        dmnRepositoryService.deployDmnDecisionTable("discount.dmn.xml", dmn);
        dmnRepositoryService.deployDmnDecisionTable("discount.dmn.xml", dmn, "acme");

        // Filtering on no tenant plus latest version leaves out the acme copy and picks version 2.
        DmnDecisionTableData latest = dmnRepositoryService.createDmnDecisionTableDataQuery()
                .decisionTableKey("discount")
                .decisionTableWithoutTenantId()
                .latestVersion()
                .singleResult();
        assertEquals(2, latest.getVersion());
        // The name pattern matches all three tables: the two untenanted versions and the acme one.
        assertEquals(3, dmnRepositoryService.createDmnDecisionTableDataQuery().decisionTableNameLike("Discount%").count());
        assertEquals(1, dmnRepositoryService.createDmnDecisionTableDataQuery().decisionTableTenantId("acme").count());
        assertTrue(dmnRepositoryService.getDmnXml(latest.getId()).contains("discountTable"));

        TestContext.bean(BprocRepositoryService.class).deployProcess("discountProcess.bpmn20.xml", BPMN);
        ProcessInstanceData processInstance = TestContext.bean(BprocRuntimeService.class)
                .startProcessInstanceByKey("discountProcess", Map.of("amount", 150));
        DmnHistoricDecisionExecutionData execution = TestContext.bean(BprocDmnHistoricService.class)
                .createDmnHistoricDecisionExecutionDataQuery()
                .instanceId(processInstance.getId())
                .singleResult();
        // The run used version 2, the latest table without a tenant.
        assertEquals(latest.getId(), execution.getDecisionDefinitionId());
        assertTrue(execution.getExecutionJson().contains("\"discount\":10"), execution.getExecutionJson());

        // Deleting version 2's deployment leaves version 1 and the acme table, which gives the
        // count of 2.
        dmnRepositoryService.deleteDeployment(latest.getDeploymentId());
        assertEquals(2, dmnRepositoryService.createDmnDecisionTableDataQuery().decisionTableKey("discount").count());
    }
}
