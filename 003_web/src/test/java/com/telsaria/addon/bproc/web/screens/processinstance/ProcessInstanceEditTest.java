/*
 * Tests the instance edit screen: suspending, activating and deleting behind confirmations,
 * migrating through the migration screen, and the BPMN diagram viewer's exchange with the browser.
 * Each test deploys and starts its own process key through start, opens the editor through
 * InstanceScreens.open, and checks the engine's state through reload rather than trusting the
 * screen. migrate is the path shared by the migration tests. The diagram test plays the browser's
 * side: it reads the RPC calls queued on the viewer's Vaadin connector and sends back the callback
 * the browser would send.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.processinstancemigration.ProcessInstanceMigrationScreen;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.web.gui.components.WebComponentsHelper;
import com.vaadin.server.ClientMethodInvocation;
import com.vaadin.server.ClientConnector;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.ui.JavaScript;

import elemental.json.Json;
import elemental.json.JsonArray;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.telsaria.addon.bproc.web.screens.processinstance.InstanceScreens.*;
import static org.junit.jupiter.api.Assertions.*;

class ProcessInstanceEditTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);

    ProcessInstanceData start(String key) {
        repositoryService.deployProcess(key + ".bpmn20.xml", Bpmn.oneTask(key, ""));
        // The instance is started without a business key and stays at the process's single user
        // task.
        return runtimeService.startProcessInstanceByKey(key, Map.of());
    }

    ProcessInstanceData reload(ProcessInstanceData instance) {
        // singleResult gives null once the instance no longer exists, which the delete steps rely
        // on.
        return runtimeService.createProcessInstanceDataQuery().processInstanceId(instance.getId()).singleResult();
    }

    @Test
    void suspendsActivatesAndDeletesAnInstance() {
        ProcessInstanceData instance = start("suspendedProcess");
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        // open leaves the browse beneath the editor, so it sits second from the top.
        Screen browse = screens.getOpenScreens().get(screens.getOpenScreens().size() - 2);

        click(edit, "suspendBtn");
        answer("yes");
        assertEquals("The process instance has been suspended", lastNotification());
        // Checked by reloading the instance, so the engine state is verified and not only the
        // screen.
        assertTrue(reload(instance).getSuspended());
        assertTrue(((Button) get(edit, "activateBtn")).isVisible());
        // Only the button for the opposite action is visible after each change.
        assertFalse(((Button) get(edit, "suspendBtn")).isVisible());

        click(edit, "activateBtn");
        answer("yes");
        assertEquals("The process instance has been activated", lastNotification());
        assertFalse(reload(instance).getSuspended());
        assertTrue(((Button) get(edit, "suspendBtn")).isVisible());

        click(edit, "deleteBtn");
        // Answering no leaves the instance in place.
        answer("no");
        assertNotNull(reload(instance));
        click(edit, "deleteBtn");
        answer("yes");
        assertEquals("The process instance has been deleted", lastNotification());
        assertNull(reload(instance));
        assertFalse(screens.getOpenScreens().contains(edit));
        // Deletion closes the editor and refreshes the browse grid, whose only row was this
        // instance.
        assertEquals(List.of(), ((DataGrid<?>) get(browse, "processInstancesTable")).getRows());
    }

    @Test
    void migratesAnInstanceToAnotherVersion() {
        ProcessInstanceData instance = start("migratedScreenProcess");
        // Deploying the same key again creates version 2, while the running instance stays on
        // version 1.
        repositoryService.deployProcess("migratedScreenProcess.bpmn20.xml", Bpmn.oneTask("migratedScreenProcess", ""));
        ProcessInstanceEdit edit = open(instance, "Unfinished");

        // On success the migration screen closes and the editor's process definition field shows
        // the new version.
        Screen migration = migrate(edit, "Standard (validated)", "Version 2");
        assertFalse(screens.getOpenScreens().contains(migration));
        assertEquals("The process instance has been migrated", lastNotification());
        assertEquals(2, reload(instance).getProcessDefinitionVersion());
        assertEquals("migratedScreenProcess (ver. 2)", ((TextField<?>) get(edit, "processDefinitionField")).getValue());

        // Migrating back to version 1 in the other mode shows that the screen can also move an
        // instance to an older version.
        migrate(edit, "Simple", "Version 1");
        assertEquals(1, reload(instance).getProcessDefinitionVersion());
    }

    @Test
    void migrationThatDoesNotValidateIsRefused() {
        ProcessInstanceData instance = start("unmappedProcess");
        // Version 2 has the user task "other" but no activity with the id "task" that the running
        // instance sits at.
        repositoryService.deployProcess("unmappedProcess.bpmn20.xml", Bpmn.process("unmappedProcess", "unmappedProcess",
                "<startEvent id=\"start\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"other\"/>"
                        + "<userTask id=\"other\"/>"));
        ProcessInstanceEdit edit = open(instance, "Unfinished");

        // Validated mode refuses this target, so the migration screen stays open, a notification
        // gives the reason and the instance remains on version 1.
        Screen migration = migrate(edit, "Standard (validated)", "Version 2");
        assertTrue(screens.getOpenScreens().contains(migration));
        assertTrue(lastNotification().startsWith("The migration is not valid: "), lastNotification());
        assertEquals(1, reload(instance).getProcessDefinitionVersion());
    }

    Screen migrate(ProcessInstanceEdit edit, String mode, String version) {
        click(edit, "migrateBtn");
        Screen migration = top();
        assertTrue(migration instanceof ProcessInstanceMigrationScreen);
        // The source field shows the instance's current version, with the "(ver. " suffix.
        assertTrue(((TextField<?>) get(migration, "sourceProcessDefinitionField")).getValue().toString().contains("(ver. "));
        ((LookupField<?>) get(migration, "migrationModeLookup")).pick(mode);
        ((LookupField<?>) get(migration, "targetProcessDefinitionLookup")).pick(version);
        // Both lookups must be picked before migrateBtn is clicked; picks are matched by their
        // captions.
        click(migration, "migrateBtn");
        return migration;
    }

    @Test
    void diagramMarksTheCurrentActivitiesOnceTheBrowserHasLoadedIt() {
        ProcessInstanceData instance = start("viewedProcess");
        ProcessInstanceEdit edit = open(instance, "Unfinished");
        // Reaches the Vaadin connector behind the viewer inside the diagram fragment; its pending
        // RPC calls are the JavaScript functions sent to the browser.
        ClientConnector viewer = WebComponentsHelper.getComposition(get(edit, "bpmnDiagramViewerFragment", "bpmnViewer"));

        // Retrieving takes the pending calls. Right after opening, only setBpmnXml is queued; no
        // markers are sent before the browser confirms the import.
        List<ClientMethodInvocation> calls = viewer.retrievePendingRpcCalls();
        assertEquals(List.of("setBpmnXml"), functions(calls));
        // Parameter 0 of each call is the function name, and parameter 1 is a JSON array of
        // arguments: the XML first, then the request id.
        JsonArray setXmlArguments = (JsonArray) calls.get(0).getParameters()[1];
        assertTrue(setXmlArguments.getString(0).contains("<userTask id=\"task\""));

        // the browser reports the import done, without error, for the request id it got
        JsonArray answer = Json.createArray();
        // A null first element reports that the import had no error.
        answer.set(0, Json.createNull());
        answer.set(1, setXmlArguments.getString(1));
        // The JavaScript callback is invoked on the server as if the browser had sent it.
        ServerRpcManager.getRpcProxy(viewer, JavaScript.JavaScriptCallbackRpc.class).call("afterBpmnXmlSet", answer);

        // After the callback, the next pending call is addMarker.
        calls = viewer.retrievePendingRpcCalls();
        assertEquals(List.of("addMarker"), functions(calls));
        String marker = ((JsonArray) calls.get(0).getParameters()[1]).getObject(0).toJson();
        // The marker highlights "task", the user task at which the instance is waiting.
        assertTrue(marker.contains("\"elementId\":\"task\"") && marker.contains("\"marker\":\"highlighted\""), marker);
    }

    /** The viewer functions the server asked the browser to run. */
    static List<String> functions(List<ClientMethodInvocation> calls) {
        // Parameter 0 of each queued call is the name of the function.
        return calls.stream().map(c -> (String) c.getParameters()[0]).collect(Collectors.toList());
    }
}
