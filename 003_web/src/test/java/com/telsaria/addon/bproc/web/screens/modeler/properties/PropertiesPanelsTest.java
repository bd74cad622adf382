/*
 * Drives the modeler's process, participant, lane and unknown-element panels. Each test opens a
 * fresh modeler screen, reports a selected element through ModelerBrowser, edits fields or opens
 * editor and lookup screens, and checks the commands sent back with assertCommands. select drains
 * the commands produced by opening a panel, and assertCommands drains everything it reads. Each
 * check therefore covers only the actions since the previous read. Commands are compared as JSON
 * trees, so key order and spacing in the expectations do not matter.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.EventListenerModel;
import com.telsaria.addon.bproc.web.screens.modeler.BpmnModelerScreen;
import com.telsaria.addon.bproc.web.screens.modeler.properties.lane.LanePropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.participant.ParticipantPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.process.ProcessPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.unknown.UnknownPropertiesFragment;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ModelerBrowser;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.Fragment;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.security.entity.User;
import com.telsaria.cuba.web.gui.components.WebContainers;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The modeler's process-level panels: a person selects an element in the browser, edits it in the
 * panel, and the panel sends its commands to the browser.
 */
class PropertiesPanelsTest {

    /**
     * Root definitions here become the existing rows of the definitions tables. sig1 carries a
     * processInstance scope and err1 the code E1, and the edit step expects both to be kept.
     */
    static final String DIAGRAM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<bpmn:definitions xmlns:bpmn=\"http://www.omg.org/spec/BPMN/20100524/MODEL\""
            + " xmlns:flowable=\"http://flowable.org/bpmn\" targetNamespace=\"test\">\n"
            + "<bpmn:signal id=\"sig1\" name=\"Signal 1\" flowable:scope=\"processInstance\"/>\n"
            + "<bpmn:message id=\"msg1\" name=\"Message 1\"/>\n"
            + "<bpmn:error id=\"err1\" name=\"Error 1\" errorCode=\"E1\"/>\n"
            + "<bpmn:process id=\"order\" name=\"Order\" isExecutable=\"true\"><bpmn:startEvent id=\"start\"/></bpmn:process>\n"
            + "</bpmn:definitions>\n";
    /**
     * Process business object in single-quoted JSON. Its one event listener, a.First on
     * TASK_CREATED for tasks, appears in the listener grid and is the 'first' command of the
     * listener test.
     */
    static final String PROCESS = "{'$type': 'bpmn:Process', 'id': 'order', 'name': 'Order', 'extensionElements': {'values': ["
            + "{'$type': 'flowable:EventListener', 'class': 'a.First', 'events': 'TASK_CREATED', 'entityType': 'task'}]}}";

    /**
     * Single quotes are accepted only for parsing the expected strings; the actual arguments come
     * from real JSON.
     */
    ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
    /**
     * Initialised once per test instance, before openModeler runs.
     */
    Screens screens = TestContext.bean(Screens.class);
    BpmnModelerScreen screen;
    ModelerBrowser browser;

    @BeforeEach
    void openModeler() {
        // The screen is created by its id rather than its class. The browser wrapper is attached
        // before the XML is set and the screen shown.
        screen = (BpmnModelerScreen) screens.create("bproc_BpmnModelerScreen", OpenMode.NEW_TAB);
        browser = new ModelerBrowser((Modeler) screen.getWindow().getComponent("modeler"));
        screen.setBpmnXml(DIAGRAM);
        screen.show();
    }

    /** A person selects an element; the panel it shows. */
    ScreenFragment select(String elementType, String businessObject) {
        // The business object is converted to double quotes; the read that follows drops the
        // commands sent while the panel opened.
        browser.select(elementType, businessObject.replace('\'', '"'));
        browser.read();
        Fragment dispatcher = (Fragment) screen.getWindow().getComponent("dispatcherPropertiesFragment");
        // The shown panel is the first component of the dispatcher's scroll box, cast to
        // ContainerImpl here and to FragmentImpl for the panel itself.
        Component shown = ((WebContainers.ContainerImpl) dispatcher.getComponent("scrollBox")).getComponents().iterator().next();
        return (ScreenFragment) ((WebContainers.FragmentImpl) shown).getController();
    }

    static ScreenFragment nested(ScreenFragment fragment, String fragmentId) {
        // Resolves the id inside the given fragment's layout, for panels nested in panels such as
        // the participant's process fragment.
        return (ScreenFragment) ((WebContainers.FragmentImpl) fragment.getFragment().getComponent(fragmentId)).getController();
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T component(ScreenFragment fragment, String id) {
        return (T) fragment.getFragment().getComponent(id);
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T component(Screen screen, String id) {
        return (T) screen.getWindow().getComponent(id);
    }

    @SuppressWarnings("unchecked")
    static void type(Component field, String text) {
        // Text fields get typeText, as a person typing; any other field, such as a text area,
        // takes the value directly through HasValue.
        if (field instanceof TextField) {
            ((TextField<?>) field).typeText(text);
        } else {
            ((HasValue<String>) field).setValue(text);
        }
    }

    Screen lastScreen() {
        // The editor or lookup a button just opened is taken to be the last open screen; with no
        // screen open this throws IndexOutOfBoundsException.
        return screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
    }

    /** The last commands sent since the last read, each expected as "function {json}" (single quotes). */
    void assertCommands(String... expected) throws Exception {
        // Reads and drains every call. Only the last expected.length calls are compared, so
        // earlier commands, such as those from other fields, are ignored.
        List<ModelerBrowser.Call> all = browser.read();
        assertTrue(all.size() >= expected.length, all.toString());
        List<ModelerBrowser.Call> calls = all.subList(all.size() - expected.length, all.size());
        for (int i = 0; i < expected.length; i++) {
            // Everything before the first space is the function name and the rest is JSON:
            // "removeRootElement {'elementId': 'signal2', ...}" splits into removeRootElement and
            // the object. Only each call's first argument is compared.
            String function = expected[i].substring(0, expected[i].indexOf(' '));
            assertEquals(function, calls.get(i).function, calls.toString());
            assertEquals(mapper.readTree(expected[i].substring(function.length() + 1)),
                    mapper.readTree(calls.get(i).arguments.get(0).toJson()), calls.get(i).toString());
        }
    }

    @Test
    void selectingAnElementShowsItsPanel() {
        // Each element type is shown in its own panel, filled from the business object.
        ScreenFragment panel = select("bpmn:Process", PROCESS);
        assertInstanceOf(ProcessPropertiesFragment.class, panel);
        assertEquals("Order", ((HasValue<?>) component(panel, "nameField")).getValue());

        // The participant panel nests the process panel, which shows the processRef id 'order' as
        // its business id.
        panel = select("bpmn:Participant", "{'id': 'pool', 'name': 'Pool', 'processRef': {'id': 'order', 'name': 'Order'}}");
        assertInstanceOf(ParticipantPropertiesFragment.class, panel);
        assertEquals("order", ((HasValue<?>) component(nested(panel, "processPropertiesFragment"), "businessIdField")).getValue());

        panel = select("bpmn:Lane", "{'id': 'lane1', 'name': 'Clerks'}");
        assertInstanceOf(LanePropertiesFragment.class, panel);
        assertEquals("Clerks", ((HasValue<?>) component(panel, "nameField")).getValue());

        // A DataStoreReference falls to the unknown panel, which still shows the documentation
        // text.
        panel = select("bpmn:DataStoreReference", "{'id': 'store', 'name': 'Store', 'documentation': [{'text': 'Kept'}]}");
        assertInstanceOf(UnknownPropertiesFragment.class, panel);
        assertEquals("Kept", ((HasValue<?>) component(panel, "documentationField")).getValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void processPropertiesAndCandidateStartersReachTheModeler() throws Exception {
        User starter = TestContext.createUser("modelerStarter");
        ScreenFragment panel = select("bpmn:Process", PROCESS);

        // Changing the business id sends the rename under the old id 'order'. The later updates
        // address 'order2', and the window caption follows the new id.
        type(component(panel, "businessIdField"), "order2");
        type(component(panel, "nameField"), "Order 2");
        type(component(panel, "documentationField"), "Takes orders");
        assertCommands("updateElementProperties {'elementId': 'order', 'properties': {'id': 'order2'}}",
                "updateElementProperties {'elementId': 'order2', 'properties': {'name': 'Order 2'}}",
                "updateProcessDocumentation {'processElementId': 'order2', 'participantElementId': null, 'documentationText': 'Takes orders'}");
        assertEquals("Process model order2", screen.getWindow().getCaption());

        ((Button) component(panel, "editCandidateStarterUsersBtn")).click();
        // The button opens the users editor as the last screen; its add button then opens a user
        // lookup on top of it.
        Screen usersEdit = lastScreen();
        ((Button) component(usersEdit, "addUserBtn")).click();
        Screen userLookup = lastScreen();
        ListComponent<User> users = component(userLookup, "usersTable");
        users.setSelected(starter);
        // Performing the lookup's select action hands the selected user back to the users editor,
        // and the editor's commit sends the commands.
        userLookup.getWindow().getAction("lookupSelectAction").actionPerform(userLookup.getWindow());
        ((Button) component(usersEdit, "commitAndCloseBtn")).click();
        String id = starter.getId().toString();
        // Both the property and its Value counterpart carry the user's id as a string.
        assertCommands("updateElementProperties {'elementId': 'order2', 'properties': {'candidateStarterUsers': '" + id + "'}}",
                "updateElementProperties {'elementId': 'order2', 'properties': {'candidateStarterUsersValue': '" + id + "'}}");
        assertEquals("modelerStarter [modelerStarter]", ((HasValue<?>) component(panel, "candidateStarterUsersField")).getValue());

        ((Button) component(panel, "editCandidateStarterGroupsBtn")).click();
        // With the Expression source chosen, the expression field supplies both group properties,
        // and the source itself is sent as a third command with the value 'expression'.
        Screen groupsEdit = lastScreen();
        ((LookupField<?>) component(groupsEdit, "candidateGroupsSourceLookup")).pick("Expression");
        type(component(groupsEdit, "candidateGroupsExpressionField"), "${managers}");
        ((Button) component(groupsEdit, "commitAndCloseBtn")).click();
        assertCommands("updateElementProperties {'elementId': 'order2', 'properties': {'candidateStarterGroups': '${managers}'}}",
                "updateElementProperties {'elementId': 'order2', 'properties': {'candidateStarterGroupsValue': '${managers}'}}",
                "updateElementProperties {'elementId': 'order2', 'properties': {'candidateGroupsSource': 'expression'}}");
        assertEquals("${managers}", ((HasValue<?>) component(panel, "candidateStarterGroupsField")).getValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void eventListenersAreAddedMovedAndRemovedInTheModeler() throws Exception {
        ScreenFragment panel = select("bpmn:Process", PROCESS);
        DataGrid<EventListenerModel> grid = component(panel, "eventListenersTable");

        ((Button) component(panel, "createEventListenerBtn")).click();
        // A class name not among the options is entered as a new option. The two picked events are
        // joined with a comma, and the unset entity type is sent as null.
        Screen editor = lastScreen();
        ((LookupField<String>) component(editor, "classNameField")).enterNewOption("a.Second");
        ((LookupField<String>) component(editor, "eventSelectLookup")).pick("TASK_ASSIGNED");
        ((LookupField<String>) component(editor, "eventSelectLookup")).pick("TASK_COMPLETED");
        ((Button) component(editor, "commitAndCloseBtn")).click();
        String first = "createOrUpdateExtensionElement {'elementId': 'order', 'extensionElementType': 'flowable:EventListener',"
                + " 'extensionElementProperties': {'class': 'a.First', 'events': 'TASK_CREATED', 'entityType': 'task'}, 'alwaysCreateNewElement': true}";
        String second = "createOrUpdateExtensionElement {'elementId': 'order', 'extensionElementType': 'flowable:EventListener',"
                + " 'extensionElementProperties': {'class': 'a.Second', 'events': 'TASK_ASSIGNED,TASK_COMPLETED', 'entityType': null}, 'alwaysCreateNewElement': true}";
        String removeAll = "removeExtensionElements {'elementId': 'order', 'extensionElementType': 'flowable:EventListener'}";
        // Every change rewrites all listeners: one removeExtensionElements, then one
        // createOrUpdateExtensionElement per grid row in grid order, each with
        // alwaysCreateNewElement true. The new listener comes before a.First, so it is grid row 0.
        assertCommands(removeAll, second, first);

        // Moving row 0 down swaps the two listeners, so both the commands and the grid's events
        // column now list a.First first.
        grid.setSelected(grid.getRows().get(0));
        ((Button) component(panel, "moveEventListenerDownBtn")).click();
        assertCommands(removeAll, first, second);
        assertEquals(List.of("TASK_CREATED", "TASK_ASSIGNED,TASK_COMPLETED"),
                grid.getRows().stream().map(row -> grid.getCellText(row, "events")).collect(Collectors.toList()));

        // Row 0 is now a.First; removing it leaves one remove and the new listener alone.
        grid.setSelected(grid.getRows().get(0));
        ((Button) component(panel, "removeEventListenerBtn")).click();
        assertCommands(removeAll, second);
    }

    @Test
    @SuppressWarnings("unchecked")
    void signalMessageAndErrorDefinitionsAreAddedEditedAndRemoved() throws Exception {
        ScreenFragment panel = select("bpmn:Process", PROCESS);
        // The columns are: the id prefix, which is also the stem of the new business id; the
        // capitalised name used for buttons and the BPMN type; the id of the diagram's existing
        // definition; the extra property of a new definition; and the extra property kept when
        // editing the existing one. A message has neither extra.
        String[][] kinds = {
                {"signal", "Signal", "sig1", "'scope': 'global'", "'scope': 'processInstance'"},
                {"message", "Message", "msg1", "", ""},
                {"error", "Error", "err1", "'errorCode': null", "'errorCode': 'E1'"}};
        for (String[] kind : kinds) {
            String type = "'elementType': 'bpmn:" + kind[1] + "'";
            // An empty extra adds nothing. For the signal, creation expects {'elementId':
            // 'signal2', 'elementType': 'bpmn:Signal', 'properties': {'id': 'signal2', 'name':
            // 'Signal 2', 'scope': 'global'}}.
            String newExtra = kind[3].isEmpty() ? "" : ", " + kind[3];
            String oldExtra = kind[4].isEmpty() ? "" : ", " + kind[4];
            ListComponent<Object> table = component(panel, kind[0] + "DefinitionsTable");

            ((Button) component(panel, "create" + kind[1] + "Btn")).click();
            type(component(lastScreen(), "businessIdField"), kind[0] + "2");
            type(component(lastScreen(), "nameField"), kind[1] + " 2");
            ((Button) component(lastScreen(), "commitAndCloseBtn")).click();
            assertCommands("createOrUpdateRootElement {'elementId': '" + kind[0] + "2', " + type
                    + ", 'properties': {'id': '" + kind[0] + "2', 'name': '" + kind[1] + " 2'" + newExtra + "}}");

            // Row 0 is the existing definition from DIAGRAM, so editing it keeps its id and its
            // stored extra, e.g. 'errorCode': 'E1' for err1.
            table.setSelected(table.getRows().get(0));
            ((Button) component(panel, "edit" + kind[1] + "Btn")).click();
            type(component(lastScreen(), "nameField"), kind[1] + " one");
            ((Button) component(lastScreen(), "commitAndCloseBtn")).click();
            String oldId = kind[2];
            assertCommands("createOrUpdateRootElement {'elementId': '" + oldId + "', " + type
                    + ", 'properties': {'id': '" + oldId + "', 'name': '" + kind[1] + " one'" + oldExtra + "}}");

            // Row 1 is the definition just created. Removing it sends only its id and type and
            // leaves one row in the table.
            table.setSelected(table.getRows().get(1));
            ((Button) component(panel, "remove" + kind[1] + "Btn")).click();
            assertCommands("removeRootElement {'elementId': '" + kind[0] + "2', " + type + "}");
            assertEquals(1, table.getRows().size());
        }
    }

    @Test
    void participantsProcessIsEditedThroughTheParticipant() throws Exception {
        // The participant and its process share one panel but are addressed differently. The
        // pool's own name goes by element id, and the process name goes as a nested processRef
        // object on 'pool'. Documentation goes through participantElementId with processElementId
        // null, the reverse of the process panel.
        ScreenFragment panel = select("bpmn:Participant", "{'id': 'pool', 'name': 'Pool', 'processRef': {'id': 'order', 'name': 'Order'}}");
        ScreenFragment process = nested(panel, "processPropertiesFragment");

        type(component(panel, "nameField"), "Order desk");
        type(component(process, "nameField"), "Order 2");
        type(component(process, "documentationField"), "Takes orders");
        assertCommands("updateElementProperties {'elementId': 'pool', 'properties': {'name': 'Order desk'}}",
                "createOrUpdateNestedObject {'elementId': 'pool', 'nestedPropertyName': 'processRef', 'nestedElementType': 'bpmn:Process',"
                        + " 'objectProperties': {'name': 'Order 2'}}",
                "updateProcessDocumentation {'processElementId': null, 'participantElementId': 'pool', 'documentationText': 'Takes orders'}");
    }

    @Test
    void lanesAssignmentDetailsAreWrittenToItsExtensionElement() throws Exception {
        ScreenFragment panel = select("bpmn:Lane", "{'id': 'lane1', 'name': 'Clerks', 'extensionElements': {'values': [{'$type': 'bproc:AssignmentDetails',"
                + " 'assignee': '${initiator}', 'assigneeValue': '${initiator}', 'assigneeSource': 'expression', 'candidateUsersSource': 'users',"
                + " 'candidateGroupsSource': 'userGroups'}]}}");
        // The lane's assignment details live in a bproc:AssignmentDetails extension element, which
        // this nested fragment reads on selection.
        ScreenFragment assignment = nested(panel, "assignmentDetailsPropertiesFragment");
        assertEquals("${initiator}", ((HasValue<?>) component(assignment, "assigneeExpressionField")).getValue());

        // Both edits end in one command that rewrites the whole extension element with
        // alwaysCreateNewElement false. Untouched fields keep their values, so candidate users
        // stay null with source 'users'. Only that last command is compared, so an earlier command
        // from the assignee edit goes unchecked.
        type(component(assignment, "assigneeExpressionField"), "${manager}");
        ((Button) component(assignment, "editCandidateGroupsBtn")).click();
        ((LookupField<?>) component(lastScreen(), "candidateGroupsSourceLookup")).pick("Expression");
        type(component(lastScreen(), "candidateGroupsExpressionField"), "${clerks}");
        ((Button) component(lastScreen(), "commitAndCloseBtn")).click();

        assertCommands("createOrUpdateExtensionElement {'elementId': 'lane1', 'extensionElementType': 'bproc:AssignmentDetails',"
                + " 'alwaysCreateNewElement': false, 'extensionElementProperties': {'assignee': '${manager}', 'assigneeValue': '${manager}',"
                + " 'assigneeSource': 'expression', 'candidateUsers': null, 'candidateUsersValue': null, 'candidateUsersSource': 'users',"
                + " 'candidateGroups': '${clerks}', 'candidateGroupsValue': '${clerks}', 'candidateGroupsSource': 'expression'}}");
        assertEquals("${clerks}", ((HasValue<?>) component(assignment, "candidateGroupsField")).getValue());
    }
}
