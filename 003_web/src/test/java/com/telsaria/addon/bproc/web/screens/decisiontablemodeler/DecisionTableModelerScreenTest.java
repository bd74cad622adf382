/*
 * Exercises the decision table modeler screen through its components. It covers editing rules,
 * input and output columns, entries and the hit policy in the grid, then checks that the DMN XML
 * follows those edits. It also deploys a modeled table and runs it from a process, saves and
 * reopens drafts, downloads and uploads the XML, and confirms closing when there are unsaved
 * changes. The rule grid is not a named component, so grid() takes the first child of
 * "gridContainer". header() and cell() then dig into the components the grid renders inside header
 * and body cells. Editors and confirmations opened by a click are found as the last open screen or
 * dialog.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocDmnHistoricService;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.export.ExportDisplay;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.web.gui.components.WebLists;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DecisionTableModelerScreenTest {

    Screens screens = TestContext.bean(Screens.class);
    Dialogs dialogs = TestContext.bean(Dialogs.class);
    Notifications notifications = TestContext.bean(Notifications.class);
    DataManager dataManager = TestContext.bean(DataManager.class);

    /**
     * The field initializer opens a new modeler for every test instance. The tests rely on a fresh
     * table having at least one rule, one "input_" column and one "output_" column.
     */
    Screen modeler = open();

    static Screen open() {
        Screen screen = TestContext.bean(Screens.class).create("bproc_DecisionTableModelerScreen", OpenMode.NEW_TAB);
        screen.show();
        return screen;
    }

    @SuppressWarnings("unchecked")
    static <C> C component(Screen screen, String id) {
        // The unchecked cast adapts to the type the caller assigns to, so a wrong type surfaces as
        // ClassCastException at the caller.
        return (C) screen.getWindow().getComponent(id);
    }

    static void click(Screen screen, String id) {
        ((Button) screen.getWindow().getComponent(id)).click();
    }

    static void type(Screen screen, String id, String text) {
        ((TextField<?>) screen.getWindow().getComponent(id)).typeText(text);
    }

    Screen lastOpened() {
        // Relies on the newest screen being last in the list of open screens; lastDialog() makes
        // the same assumption for dialogs.
        List<Screen> open = screens.getOpenScreens();
        return open.get(open.size() - 1);
    }

    Dialogs.OptionDialogBuilder lastDialog() {
        List<Dialogs.OptionDialogBuilder> open = dialogs.getOpenDialogs();
        return open.get(open.size() - 1);
    }

    static List<Component> parts(Component container) {
        // The components are copied into a list so that callers can index them by position.
        return new ArrayList<>(((ComponentContainer) container).getComponents());
    }

    @SuppressWarnings("unchecked")
    WebLists.DataGridImpl<Rule> grid() {
        // The grid is read again on every call; its rows and column ids are what the assertions
        // compare.
        return (WebLists.DataGridImpl<Rule>) parts(component(modeler, "gridContainer")).get(0);
    }

    List<String> columns(String prefix) {
        // Input column ids start with "input_" and output ids with "output_". The filtered list
        // keeps grid column order, so index 0 is the leftmost column of that kind.
        return grid().getColumnIds().stream().filter(id -> id.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The header of a column: the box of its link, its remove button, its add button. */
    List<Component> header(String columnId) {
        // Index 0 is itself a container, so the column's link button is reached as
        // parts(header(id).get(0)).get(0).
        return parts(grid().getDefaultHeaderRow().getCell(columnId).getComponent());
    }

    /** An input cell: its text field and its edit button; an output cell: its text field. */
    Component cell(Rule rule, String columnId) {
        // The column's value provider returns the component rendered for that rule.
        return (Component) grid().getColumn(columnId).getValue(rule);
    }

    @SuppressWarnings("unchecked")
    TextField<String> cellField(Rule rule, String columnId) {
        Component cell = cell(rule, columnId);
        // Output cells are the text field itself, while input cells are containers whose first
        // child is the field.
        return (TextField<String>) (cell instanceof TextField ? cell : parts(cell).get(0));
    }

    String xml() {
        TabSheet tabsheet = component(modeler, "tabsheet");
        // Selecting the grid tab first makes the XML tab a new selection every time, even if it
        // was already showing, before the editor value is read.
        tabsheet.setSelectedTab("gridTab");
        tabsheet.setSelectedTab("xmlTab");
        return ((SourceCodeEditor) component(modeler, "xmlEditor")).getValue();
    }

    @Test
    void rulesAreAddedRemovedAndMoved() {
        // There is one rule at the start; two more are added and given outputs "a", "b" and "c".
        // Moving the third one up gives first, third, second, and removing the first leaves third,
        // second. The hitPolicy column then numbers them 1 and 2.
        Rule first = grid().getRows().get(0);
        click(modeler, "addRuleBtn");
        click(modeler, "addRuleBtn");
        Rule second = grid().getRows().get(1);
        Rule third = grid().getRows().get(2);
        String output = columns("output_").get(0);
        cellField(first, output).typeText("\"a\"");
        cellField(second, output).typeText("\"b\"");
        cellField(third, output).typeText("\"c\"");

        grid().setSelected(third);
        click(modeler, "moveRuleUpBtn");
        grid().setSelected(first);
        click(modeler, "removeRuleBtn");

        assertEquals(List.of(third, second), grid().getRows());
        assertEquals(List.of("1 \"c\"", "2 \"b\""), grid().getRows().stream()
                .map(r -> grid().getCellText(r, "hitPolicy") + " " + grid().getCellText(r, output)).collect(Collectors.toList()));
        // The (?s) flag lets .* span line breaks, so the regex checks that "c" comes before "b"
        // anywhere in the XML.
        assertTrue(xml().matches("(?s).*\"c\".*\"b\".*") && !xml().contains("\"a\""));
    }

    @Test
    void columnsEntriesAndHitPolicyAreEditedAndTheXmlFollows() {
        // Header index 2 is the add button, which adds a second input column; that new column
        // becomes index 1 and is called amount. Its link opens the definition editor, and
        // afterwards header index 1, the remove button, deletes the first input.
        String firstInput = columns("input_").get(0);
        ((Button) header(firstInput).get(2)).click();
        String amount = columns("input_").get(1);
        ((Button) parts(header(amount).get(0)).get(0)).click();
        Screen definitionEdit = lastOpened();
        type(definitionEdit, "labelField", "Amount");
        type(definitionEdit, "expressionField", "amount");
        ((LookupField<?>) component(definitionEdit, "typeLookup")).pick("number");
        click(definitionEdit, "commitAndCloseBtn");
        ((Button) header(firstInput).get(1)).click();

        assertEquals(List.of(amount), columns("input_"));
        assertEquals("Amount", ((Button) parts(header(amount).get(0)).get(0)).getCaption());
        // Once amount is the only input column left, its remove button is disabled.
        assertFalse(header(amount).get(1).isEnabled());

        // Cell child 1 is the edit button. Operator ">=" with the number 100 produces ">=100.0",
        // because the number is written in decimal form.
        Rule rule = grid().getRows().get(0);
        ((Button) parts(cell(rule, amount)).get(1)).click();
        Screen entryEdit = lastOpened();
        ((LookupField<?>) component(entryEdit, "operatorLookup")).pick(">=");
        type(entryEdit, "numberValueField", "100");
        click(entryEdit, "okBtn");
        assertEquals(">=100.0", rule.getInputEntries().get(0).getText());

        ((Button) grid().getDefaultHeaderRow().getCell("hitPolicy").getComponent()).click();
        // The hit policy header cell holds a button; Collect with Sum gives the caption "C+" and
        // the XML attributes COLLECT and SUM.
        Screen hitPolicySelect = lastOpened();
        ((LookupField<?>) component(hitPolicySelect, "hitPolicyLookup")).pick("Collect");
        ((LookupField<?>) component(hitPolicySelect, "aggregationLookup")).pick("Sum");
        click(hitPolicySelect, "selectBtn");
        assertEquals("C+", ((Button) grid().getDefaultHeaderRow().getCell("hitPolicy").getComponent()).getCaption());

        String xml = xml();
        assertTrue(xml.contains("hitPolicy=\"COLLECT\"") && xml.contains("aggregation=\"SUM\""), xml);
        assertTrue(xml.contains("<input id=\"" + amount + "\" label=\"Amount\">"), xml);
        assertTrue(xml.contains("<inputExpression typeRef=\"number\">"), xml);
        // Input entry text appears in the XML wrapped in a CDATA section.
        assertTrue(xml.contains("<text>amount</text>") && xml.contains("<![CDATA[>=100.0]]>"), xml);
        assertFalse(xml.contains(firstInput), xml);
    }

    @Test
    void emptyStringEntryIsAnEmptyLiteral() {
        // Confirming the entry editor without choosing anything stores an empty string literal,
        // two double quotes, as the entry text.
        Rule rule = grid().getRows().get(0);
        ((Button) parts(cell(rule, columns("input_").get(0))).get(1)).click();
        click(lastOpened(), "okBtn");
        assertEquals("\"\"", rule.getInputEntries().get(0).getText());
    }

    @Test
    void newTableIsDeployedAndRunsFromAProcess() {
        // The table gets id modeledGrade, an input with expression amount of type number, and an
        // output grade. The allowed value gold is added by pressing Enter in newOutputValueField.
        // The single rule maps ">= 100" to "gold".
        type(modeler, "decisionIdField", "modeledGrade");
        String input = columns("input_").get(0);
        ((Button) parts(header(input).get(0)).get(0)).click();
        type(lastOpened(), "expressionField", "amount");
        ((LookupField<?>) component(lastOpened(), "typeLookup")).pick("number");
        click(lastOpened(), "commitAndCloseBtn");
        String output = columns("output_").get(0);
        ((Button) parts(header(output).get(0)).get(0)).click();
        type(lastOpened(), "expressionField", "grade");
        type(lastOpened(), "newOutputValueField", "gold");
        ((TextField<?>) component(lastOpened(), "newOutputValueField")).pressEnter();
        click(lastOpened(), "commitAndCloseBtn");
        Rule rule = grid().getRows().get(0);
        cellField(rule, input).typeText(">= 100");
        cellField(rule, output).typeText("\"gold\"");

        click(modeler, "deployBtn");
        Dialogs.OptionDialogBuilder dialog = lastDialog();
        assertEquals("Deploy the new decision table <b>modeledGrade</b>?", dialog.getMessage());
        // Deploying asks for confirmation first; answering "yes" deploys exactly one table under
        // the key.
        dialog.answer("yes");

        BprocDmnRepositoryService dmnRepositoryService = TestContext.bean(BprocDmnRepositoryService.class);
        assertEquals(1, dmnRepositoryService.createDmnDecisionTableDataQuery().decisionTableKey("modeledGrade").count());
        TestContext.bean(BprocRepositoryService.class).deployProcess("gradeProcess.bpmn20.xml", Bpmn.process("gradeProcess", "Grade",
                "<startEvent id=\"start\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"decide\"/>"
                        + "<serviceTask id=\"decide\" flowable:type=\"dmn\"><extensionElements><flowable:field name=\"decisionTableReferenceKey\">"
                        + "<flowable:string>modeledGrade</flowable:string></flowable:field></extensionElements></serviceTask>"
                        + "<sequenceFlow id=\"f2\" sourceRef=\"decide\" targetRef=\"end\"/><endEvent id=\"end\"/>"));
        // The process calls the table through a dmn service task keyed by modeledGrade. The amount
        // 150 meets ">= 100", so the recorded execution has grade gold.
        ProcessInstanceData instance = TestContext.bean(BprocRuntimeService.class).startProcessInstanceByKey("gradeProcess", Map.of("amount", 150));
        String executionJson = TestContext.bean(BprocDmnHistoricService.class).createDmnHistoricDecisionExecutionDataQuery()
                .instanceId(instance.getId()).singleResult().getExecutionJson();
        assertTrue(executionJson.contains("\"grade\":\"gold\""), executionJson);
    }

    @Test
    void deployNeedsADecisionId() {
        // With the decision id empty, deploying opens no dialog and only shows a notification;
        // index 0 is valid because the list was cleared.
        notifications.getShown().clear();
        int openDialogs = dialogs.getOpenDialogs().size();

        click(modeler, "deployBtn");

        assertEquals(openDialogs, dialogs.getOpenDialogs().size());
        assertEquals("Decision id is required", notifications.getShown().get(0).getCaption());
    }

    @Test
    void draftIsSavedOpenedAgainAndOverwritten() {
        type(modeler, "decisionIdField", "draftedTable");
        // Saving a draft opens the draft editor; its name is later used to find the draft in
        // another modeler.
        click(modeler, "saveDraftBtn");
        Screen draftEdit = lastOpened();
        assertEquals("Decision table draft", draftEdit.getWindow().getCaption());
        type(draftEdit, "nameField", "Drafted table");
        click(draftEdit, "commitAndCloseBtn");

        Screen other = open();
        click(other, "openDraftBtn");
        Screen drafts = lastOpened();
        Table<ContentStorage> draftsTable = component(drafts, "contentStoragesTable");
        // orElseThrow fails the test if no draft with that name is listed.
        ContentStorage draft = draftsTable.getRows().stream()
                .filter(d -> d.getName().equals("Drafted table")).findFirst().orElseThrow();
        assertEquals(TestContext.currentUser(), draft.getAuthor());
        draftsTable.setSelected(draft);
        // Selecting a draft loads it into the modeler that opened the list, setting the decision
        // id and the caption "Decision table <id>".
        drafts.getWindow().getAction("lookupSelectAction").actionPerform(null);
        assertEquals("draftedTable", ((HasValue<?>) component(other, "decisionIdField")).getValue());
        assertEquals("Decision table draftedTable", other.getWindow().getCaption());

        type(other, "decisionNameField", "Changed draft");
        // Saving a draft that was opened asks to overwrite it, naming it in bold, instead of
        // opening the editor again. "yes" replaces the stored content.
        click(other, "saveDraftBtn");
        Dialogs.OptionDialogBuilder dialog = lastDialog();
        assertEquals("Overwrite the draft <b>Drafted table</b>?", dialog.getMessage());
        dialog.answer("yes");

        ContentStorage stored = dataManager.load(ContentStorage.class).id(draft.getId()).optional().orElseThrow();
        assertTrue(new String(stored.getContent(), StandardCharsets.UTF_8).contains("name=\"Changed draft\""));
    }

    @Test
    void xmlIsDownloadedAndUploaded() throws Exception {
        type(modeler, "decisionIdField", "downloadedTable");
        // The file is named "<decision id>.dmn.xml" and holds exactly the XML shown in the XML
        // tab.
        click(modeler, "downloadDmnXmlBtn");

        ExportDisplay exportDisplay = TestContext.bean(ExportDisplay.class);
        assertEquals("downloadedTable.dmn.xml", exportDisplay.getLastFile().getFileName().toString());
        String downloaded = Files.readString(exportDisplay.getLastFile());
        assertEquals(xml(), downloaded);

        ((FileUploadField) component(modeler, "uploadDmnXmlBtn")).upload("uploaded.dmn.xml",
                downloaded.replace("downloadedTable", "uploadedTable").getBytes(StandardCharsets.UTF_8));
        assertEquals("uploadedTable", ((HasValue<?>) component(modeler, "decisionIdField")).getValue());
        assertEquals("Decision table uploadedTable", modeler.getWindow().getCaption());
    }

    @Test
    void closingWithUnsavedChangesAsksFirst() {
        type(modeler, "decisionNameField", "Unsaved");
        // Closing after an edit leaves the screen open with a dialog. "cancel" keeps it open,
        // while "closeApplication" closes it.
        click(modeler, "closeBtn");
        assertTrue(screens.getOpenScreens().contains(modeler));
        lastDialog().answer("cancel");
        assertTrue(screens.getOpenScreens().contains(modeler));

        click(modeler, "closeBtn");
        lastDialog().answer("closeApplication");
        assertFalse(screens.getOpenScreens().contains(modeler));

        Screen unchanged = open();
        // A modeler with no edits closes at once, without asking.
        click(unchanged, "closeBtn");
        assertFalse(screens.getOpenScreens().contains(unchanged));
    }
}
