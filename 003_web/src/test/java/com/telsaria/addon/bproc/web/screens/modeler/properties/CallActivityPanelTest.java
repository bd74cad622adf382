/*
 * Tests the call activity panel against processes deployed through the repository service. The
 * first test picks the called process by key, switches the called element type to ID, picks it
 * again and sets two checkboxes, expecting one updateElementProperties message per change. The
 * second test works with bindings over a process that declares variables on its start event. It
 * adds, edits and removes in and out bindings, and every binding change resends the whole set:
 * both extension kinds are removed, then every remaining binding is recreated. JUnit creates a new
 * instance per test, so each test gets a fresh PlayedModeler.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.CalledElementType;
import com.telsaria.addon.bproc.web.entities.model.InOutBindingModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.callactivity.CallActivityPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.inoutbinding.InOutBindingModelEdit;
import com.telsaria.addon.bproc.web.screens.processdefinition.ProcessDefinitionLookup;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class CallActivityPanelTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    PlayedModeler modeler = new PlayedModeler();

    /**
     * Wraps a properties object in an updateElementProperties message for the element with id
     * check, which is the id every select in this class uses.
     */
    static String update(String properties) {
        return json("updateElementProperties {'elementId':'check','properties':" + properties + "}");
    }

    /**
     * Opens the process definition lookup from the panel, selects the first row with the given key
     * and confirms it. orElseThrow fails if no row has that key, so the process must be deployed
     * first.
     */
    void pickDefinition(CallActivityPropertiesFragment panel, String key) {
        ((Button) component(panel, "openProcessDefinitionLookupBtn")).click();
        ProcessDefinitionLookup lookup = opened(ProcessDefinitionLookup.class);
        DataGrid<ProcessDefinitionData> grid = component(lookup, "processDefinitionsTable");
        grid.setSelected(grid.getRows().stream().filter(d -> d.getKey().equals(key)).findFirst().orElseThrow());
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    void calledByKeyAndByIdInheritingTheBusinessKey() {
        repositoryService.deployProcess("invoiceCheck.bpmn20.xml", Bpmn.oneTask("invoiceCheck", ""));
        // The id of the latest version is needed for the third expected message, which is sent
        // once the called element type is ID.
        String definitionId = repositoryService.createProcessDefinitionDataQuery().processDefinitionKey("invoiceCheck")
                .latestVersion().singleResult().getId();
        CallActivityPropertiesFragment panel = modeler.select("bpmn:CallActivity", json("{'$type':'bpmn:CallActivity','id':'check'}"));
        modeler.sent();

        // With the default called element type a pick sends the key. After the switch below, the
        // same pick sends the definition id instead.
        pickDefinition(panel, "invoiceCheck");
        ((LookupField<CalledElementType>) component(panel, "calledElementTypeField")).setValue(CalledElementType.ID);
        pickDefinition(panel, "invoiceCheck");
        ((CheckBox) component(panel, "inheritBusinessKeyField")).setValue(true);
        ((CheckBox) component(panel, "inheritVariablesField")).setValue(true);

        // Five UI changes give exactly five messages in the same order. The type switch is sent on
        // its own as calledElementType id, before the called element itself changes.
        assertEquals(List.of(
                update("{'calledElement':'invoiceCheck'}"),
                update("{'calledElementType':'id'}"),
                update("{'calledElement':'" + definitionId + "'}"),
                update("{'inheritBusinessKey':true}"),
                update("{'inheritVariables':true}")), modeler.sent());
    }

    /**
     * Builds the create message for one flowable:In or flowable:Out element. source and
     * sourceExpression are inserted as given, so callers pass either a quoted value or the word
     * null. For example, binding("In", "'manager'", "null", "payer") gives source 'manager',
     * sourceExpression null and target 'payer'.
     */
    static String binding(String type, String source, String sourceExpression, String target) {
        return json("createOrUpdateExtensionElement {'alwaysCreateNewElement':true,'elementId':'check','extensionElementProperties':"
                + "{'source':" + source + ",'sourceExpression':" + sourceExpression + ",'target':'" + target + "'},'extensionElementType':'flowable:" + type + "'}");
    }

    /**
     * The two removal messages that clear both binding kinds; every rewrite starts with them, In
     * before Out.
     */
    static final List<String> REMOVE_ALL = List.of(
            json("removeExtensionElements {'elementId':'check','extensionElementType':'flowable:In'}"),
            json("removeExtensionElements {'elementId':'check','extensionElementType':'flowable:Out'}"));

    /**
     * Builds a new list because REMOVE_ALL comes from List.of and cannot be changed. The result is
     * the removal pair followed by the given bindings in argument order.
     */
    static List<String> rewrite(String... bindings) {
        List<String> calls = new ArrayList<>(REMOVE_ALL);
        calls.addAll(List.of(bindings));
        return calls;
    }

    @Test
    @SuppressWarnings("unchecked")
    void inAndOutBindings() {
        // The started process declares payer and paid as process variables, and the picks of payer
        // and paid below rely on those names being offered as options.
        repositoryService.deployProcess("invoicePay.bpmn20.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bproc=\"http://schemas.telsaria.com/bproc\""
                + " targetNamespace=\"test\"><process id=\"invoicePay\" isExecutable=\"true\"><startEvent id=\"start\"><extensionElements>"
                + "<bproc:ProcessVariable name=\"payer\" type=\"user\"/><bproc:ProcessVariable name=\"paid\" type=\"boolean\"/>"
                + "</extensionElements></startEvent></process></definitions>").getBytes(StandardCharsets.UTF_8));
        CallActivityPropertiesFragment panel = modeler.select("bpmn:CallActivity",
                json("{'$type':'bpmn:CallActivity','id':'check','calledElement':'invoicePay'}"));
        modeler.sent();

        Table<InOutBindingModel> in = component(panel, "inBindingsTable");
        in.getAction("create").actionPerform(in);
        InOutBindingModelEdit edit = opened(InOutBindingModelEdit.class);
        ((LookupField<String>) component(edit, "sourceLookup")).pick("manager");
        ((LookupField<String>) component(edit, "targetLookup")).pick("payer");
        commit(edit);
        // After the first commit the full rewrite is the removal pair plus the single In binding.
        assertEquals(rewrite(binding("In", "'manager'", "null", "payer")), modeler.sent());

        Table<InOutBindingModel> out = component(panel, "outBindingsTable");
        out.getAction("create").actionPerform(out);
        edit = opened(InOutBindingModelEdit.class);
        ((LookupField<String>) component(edit, "sourceLookup")).pick("paid");
        ((LookupField<String>) component(edit, "targetLookup")).enterNewOption("invoicePaid");
        commit(edit);
        // The second commit sends the In binding again along with the new Out binding, which shows
        // that each change rewrites every binding.
        assertEquals(rewrite(binding("In", "'manager'", "null", "payer"), binding("Out", "'paid'", "null", "invoicePaid")), modeler.sent());

        in.setSelected(in.getRows().get(0));
        in.getAction("edit").actionPerform(in);
        edit = opened(InOutBindingModelEdit.class);
        ((LookupField<String>) component(edit, "sourceLookup")).setValue(null);
        type(component(edit, "sourceExpressionField"), "${manager.login}");
        commit(edit);
        out.setSelected(out.getRows().get(0));
        out.getAction("remove").actionPerform(out);

        // Only the last three messages are checked. The edit and the removal each send a rewrite,
        // and after the removal only the removal pair and the edited In binding remain; the Out
        // binding is gone.
        List<String> sent = modeler.sent();
        assertEquals(rewrite(binding("In", "null", "'${manager.login}'", "payer")), sent.subList(sent.size() - 3, sent.size()));
        // When the source variable is empty, the sourceValue column shows the expression.
        assertEquals("${manager.login}", in.getCellText(in.getRows().get(0), "sourceValue"));
    }
}
