/*
 * Deploys the same decision table twice under one key, with only the decision name changed, then
 * drives the business rule task panel of a PlayedModeler. The test picks the table through the
 * lookup screen and checks the key field and the two messages sent to the modeler. It then opens
 * the table in its own modeler screen. The final name check shows that the second deployment is
 * the one opened.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.DecisionTableModelerScreen;
import com.telsaria.addon.bproc.web.screens.dmndecisiontable.DmnDecisionTableLookup;
import com.telsaria.addon.bproc.web.screens.modeler.properties.businessruletask.BusinessRuleTaskPropertiesFragment;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.TextField;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class BusinessRuleTaskPanelTest {

    /**
     * Ids, input, output and rule are fixed and only the decision name varies, so two deployments
     * differ in name alone and the shown name tells them apart. The decision id grade is the key
     * that the test filters on and asserts.
     */
    static byte[] dmn(String name) {
        return ("<definitions xmlns=\"http://www.omg.org/spec/DMN/20180521/MODEL/\" id=\"grades\" name=\"Grades\" namespace=\"test\">"
                + "<decision id=\"grade\" name=\"" + name + "\"><decisionTable id=\"gradeTable\" hitPolicy=\"FIRST\">"
                + "<input id=\"amountInput\"><inputExpression id=\"amountExpression\" typeRef=\"number\"><text>amount</text></inputExpression></input>"
                + "<output id=\"gradeOutput\" name=\"grade\" typeRef=\"string\"/>"
                + "<rule id=\"big\"><inputEntry id=\"bigAmount\"><text><![CDATA[>= 100]]></text></inputEntry>"
                + "<outputEntry id=\"gold\"><text>\"gold\"</text></outputEntry></rule>"
                + "</decisionTable></decision></definitions>").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    @SuppressWarnings("unchecked")
    void decisionTablePickedAfterASecondVersionAndOpenedInItsModeler() {
        BprocDmnRepositoryService dmnRepositoryService = TestContext.bean(BprocDmnRepositoryService.class);
        dmnRepositoryService.deployDmnDecisionTable("grade.dmn.xml", dmn("Grade"));
        dmnRepositoryService.deployDmnDecisionTable("grade.dmn.xml", dmn("Grade, second version"));
        PlayedModeler modeler = new PlayedModeler();
        // Selecting a bpmn:ServiceTask whose type is dmn gives back the business rule task
        // fragment; the type select returns is taken from this assignment.
        BusinessRuleTaskPropertiesFragment panel = modeler.select("bpmn:ServiceTask",
                json("{'$type':'bpmn:ServiceTask','id':'decide','type':'dmn'}"));
        // The result is dropped so that the exact-list assertion below sees only the calls caused
        // by picking the table.
        modeler.sent();

        ((Button) component(panel, "openDmnDecisionTableLookupBtn")).click();
        DmnDecisionTableLookup lookup = opened(DmnDecisionTableLookup.class);
        DataGrid<DmnDecisionTableData> grid = component(lookup, "dmnDecisionTablesGrid");
        // Both deployments share the key grade, so taking the maximum version selects the second
        // deployment. findFirst could land on either one, depending on row order.
        grid.setSelected(grid.getRows().stream().filter(d -> d.getKey().equals("grade"))
                .max(Comparator.comparing(DmnDecisionTableData::getVersion)).orElseThrow());
        // Running the lookup's select action, here with a null event, is what passes the chosen
        // row back to the panel.
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);

        assertEquals("grade", ((TextField<String>) component(panel, "decisionKeyField")).getValue());
        // Picking the table sends two messages in this order. The first removes every
        // flowable:Field extension of the task. The second creates one field named
        // decisionTableReferenceKey that holds the key as a string. The version is not part of
        // either message.
        assertEquals(List.of(
                json("removeExtensionElements {'elementId':'decide','extensionElementType':'flowable:Field'}"),
                json("createOrUpdateExtensionElement {'alwaysCreateNewElement':true,'elementId':'decide','extensionElementProperties':"
                        + "{'expression':null,'name':'decisionTableReferenceKey','string':'grade','stringValue':null},'extensionElementType':'flowable:Field'}")),
                modeler.sent());

        ((Button) component(panel, "openDecisionTableModelerBtn")).click();
        DecisionTableModelerScreen decisionTableModeler = opened(DecisionTableModelerScreen.class);
        // The decision table modeler shows the second deployment's name, so the key resolved to
        // the latest version.
        assertEquals("Grade, second version", ((TextField<String>) component(decisionTableModeler, "decisionNameField")).getValue());
    }
}
