/*
 * Drives the process definition browse screen through its components as a person would, against
 * definitions deployed through the repository service, and checks what the grid, notifications and
 * dialogs then show. JUnit makes a new instance for each test by default, so every test gets a
 * freshly created screen from the browse field. Each test deploys before calling show, so the grid
 * loads what was just deployed. Every test uses its own key prefix, and rows and row narrow the
 * grid to that prefix, so definitions left by other tests in the shared context do not disturb the
 * assertions.
 */
package com.telsaria.addon.bproc.web.screens.processdefinition;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.Start;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProcessDefinitionBrowseTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    Screens screens = TestContext.bean(Screens.class);
    Notifications notifications = TestContext.bean(Notifications.class);

    /**
     * Created but not shown; each test calls show itself, after deploying what it needs.
     */
    ProcessDefinitionBrowse browse = (ProcessDefinitionBrowse) screens.create("bproc_ProcessDefinitionData.browse", OpenMode.NEW_TAB);

    @SuppressWarnings("unchecked")
    DataGrid<ProcessDefinitionData> grid() {
        // The cast is unchecked because getComponent returns a general component; the id must
        // match the grid's id in the screen.
        return (DataGrid<ProcessDefinitionData>) browse.getWindow().getComponent("processDefinitionsTable");
    }

    /** The rows whose key starts with the prefix, as "key version". */
    List<String> rows(String keyPrefix) {
        // Held in a local so both cells of a row are read from the same grid. The text is the cell
        // text as displayed, so the second deployment of filterOrder reads "filterOrder 2".
        DataGrid<ProcessDefinitionData> grid = grid();
        return grid.getRows().stream()
                .filter(d -> d.getKey().startsWith(keyPrefix))
                .map(d -> grid.getCellText(d, "key") + " " + grid.getCellText(d, "version"))
                .collect(Collectors.toList());
    }

    ProcessDefinitionData row(String key) {
        // orElseThrow fails the test when no row has the key; if several rows share the key, the
        // first in grid order is taken.
        return grid().getRows().stream().filter(d -> d.getKey().equals(key)).findFirst().orElseThrow();
    }

    void click(String buttonId) {
        ((Button) browse.getWindow().getComponent(buttonId)).click();
    }

    @Test
    @SuppressWarnings("unchecked")
    void listsLatestVersionsFilteredByKeyAndName() {
        repositoryService.deployProcess("filterOrder.bpmn20.xml", Bpmn.oneTask("filterOrder", ""));
        // A second deployment of the same key yields version 2. With the default filter only that
        // latest version is listed, so filterOrder appears once, as "filterOrder 2".
        repositoryService.deployProcess("filterOrder.bpmn20.xml", Bpmn.process("filterOrder", "Order handling",
                "<startEvent id=\"start\"/>"));
        repositoryService.deployProcess("filterInvoice.bpmn20.xml", Bpmn.process("filterInvoice", "Invoice check",
                "<startEvent id=\"start\"/>"));
        browse.show();
        // The expected list is not sorted, so this assertion also depends on the grid listing
        // filterInvoice before filterOrder.
        assertEquals(List.of("filterInvoice 1", "filterOrder 2"), rows("filter"));

        ((TextField<String>) browse.getWindow().getComponent("keyField")).typeText("Order");
        ((CheckBox) browse.getWindow().getComponent("lastVersionOnlyCb")).setValue(false);
        // "Order" matches filterOrder as part of its key, and clearing the last-version check box
        // lists both of its versions.
        click("applyFilterBtn");
        assertEquals(List.of("filterOrder 1", "filterOrder 2"), rows("filter"));

        ((TextField<String>) browse.getWindow().getComponent("keyField")).typeText("");
        ((TextField<String>) browse.getWindow().getComponent("nameField")).typeText("voice ch");
        // The key is cleared and "voice ch" matches part of the name "Invoice check". rows("")
        // keeps every row, so this also asserts that no other definition in the context matches
        // that name.
        click("applyFilterBtn");
        assertEquals(List.of("filterInvoice 1"), rows(""));
    }

    @Test
    void uploadedBpmnIsDeployedAndListed() {
        browse.show();
        // The shown list is shared across tests, so it is cleared here; get(0) below is then the
        // notification caused by the upload.
        notifications.getShown().clear();

        ((FileUploadField) browse.getWindow().getComponent("bpmnXmlUploadField"))
                .upload("uploaded.bpmn20.xml", Bpmn.oneTask("uploadedProcess", ""));

        // The upload alone deploys the definition and refreshes the grid, with no further click.
        assertEquals(List.of("uploadedProcess 1"), rows("uploadedProcess"));
        assertEquals("The process definition has been deployed", notifications.getShown().get(0).getCaption());
    }

    @Test
    void uploadWithoutContentShowsAnErrorAndDeploysNothing() {
        browse.show();
        notifications.getShown().clear();
        // The count before the upload is compared with the count after, so definitions left by
        // other tests do not matter.
        long deployed = repositoryService.createProcessDefinitionDataQuery().count();

        ((FileUploadField) browse.getWindow().getComponent("bpmnXmlUploadField")).upload("empty.bpmn20.xml", new byte[0]);

        assertEquals(Notifications.NotificationType.ERROR, notifications.getShown().get(0).getType());
        assertEquals(deployed, repositoryService.createProcessDefinitionDataQuery().count());
    }

    @Test
    void removedDefinitionLeavesTheList() {
        repositoryService.deployProcess("removed.bpmn20.xml", Bpmn.oneTask("removedProcess", ""));
        browse.show();
        // A row must be selected before viewDetailsBtn opens the details screen for it.
        grid().setSelected(row("removedProcess"));
        click("viewDetailsBtn");

        // The details screen is the newest open screen and is therefore last in the list.
        Screen details = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertEquals("removedProcess", ((TextField<?>) details.getWindow().getComponent("keyField")).getValue());
        ((Button) details.getWindow().getComponent("removeBtn")).click();
        // removeBtn asks for confirmation first; get(0) assumes that no other dialog is open at
        // this point.
        Dialogs.OptionDialogBuilder dialog = TestContext.bean(Dialogs.class).getOpenDialogs().get(0);
        dialog.answer("yes");

        // Answering yes closes the details screen, refreshes the browse grid and removes the
        // definition from the engine; each effect is checked separately.
        assertFalse(screens.getOpenScreens().contains(details));
        assertEquals(List.of(), rows("removedProcess"));
        assertEquals(0, repositoryService.createProcessDefinitionDataQuery().processDefinitionKey("removedProcess").count());
    }

    @Test
    void startPrintsTheProcessDefinitionsScreen() {
        repositoryService.deployProcess("printed.bpmn20.xml", Bpmn.process("printedProcess", "Printed process",
                "<startEvent id=\"start\"/>"));

        // Start.openAndPrint returns the screen as text: a caption line, then table rows whose
        // cells are separated by "|".
        String text = Start.openAndPrint("bproc_ProcessDefinitionData.browse");

        // The text is passed as the failure message, so the whole printout appears when an
        // assertion fails.
        assertTrue(text.startsWith("Screen bproc_ProcessDefinitionData.browse \"Process definitions\""), text);
        assertTrue(text.contains("| printedProcess | Printed process | 1 | false |  |"), text);
    }
}
