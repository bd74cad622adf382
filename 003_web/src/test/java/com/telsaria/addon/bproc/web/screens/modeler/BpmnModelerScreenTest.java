/*
 * Tests the BPMN modeler screen through a ModelerBrowser wrapped around its "modeler" component.
 * The wrapper records the calls the server sends to the browser side and lets the test play the
 * browser's replies. Download, deploy and save-draft each send a request on click and continue
 * only when answerXml returns the XML and process id, or answerError reports a failure.
 * openModeler creates the screen without showing it, so a test can preset XML with setBpmnXml
 * before show(). shownXml() takes the XML from the last recorded setBpmnXml call.
 */
package com.telsaria.addon.bproc.web.screens.modeler;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ModelerBrowser;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.export.ExportDisplay;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BpmnModelerScreenTest {

    Screens screens = TestContext.bean(Screens.class);
    Dialogs dialogs = TestContext.bean(Dialogs.class);
    Notifications notifications = TestContext.bean(Notifications.class);
    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);

    BpmnModelerScreen screen;
    ModelerBrowser browser;

    @BeforeEach
    void openModeler() {
        // Cleared before each test so that index 0 is the first notification that test raises.
        notifications.getShown().clear();
        screen = (BpmnModelerScreen) screens.create("bproc_BpmnModelerScreen", OpenMode.NEW_TAB);
        browser = new ModelerBrowser((Modeler) screen.getWindow().getComponent("modeler"));
    }

    void click(Screen screen, String buttonId) {
        ((Button) screen.getWindow().getComponent(buttonId)).click();
    }

    Dialogs.OptionDialogBuilder lastDialog() {
        List<Dialogs.OptionDialogBuilder> open = dialogs.getOpenDialogs();
        return open.get(open.size() - 1);
    }

    static String xml(String key) {
        // Decodes the same bytes the tests upload or answer with, so the strings compare equal to
        // what the browser is given.
        return new String(Bpmn.oneTask(key, ""), StandardCharsets.UTF_8);
    }

    /** The XML the server last sent the browser to show. */
    String shownXml() {
        List<ModelerBrowser.Call> shown = browser.read();
        // removeIf changes the list that read() returned. If none of the calls is setBpmnXml, the
        // get throws IndexOutOfBoundsException.
        shown.removeIf(call -> !call.function.equals("setBpmnXml"));
        return shown.get(shown.size() - 1).arguments.getString(0);
    }

    @Test
    void newDiagramShowsTheTemplateCaptionedWithItsProcessId() {
        screen.show();

        // A new diagram starts from a template whose process id is newProcess; the caption takes
        // the form "Process model <id>".
        assertTrue(shownXml().contains("<bpmn:process id=\"newProcess\""));
        assertEquals("Process model newProcess", screen.getWindow().getCaption());
    }

    @Test
    void uploadedFileIsShownInTheModeler() {
        screen.show();
        browser.read();

        ((FileUploadField) screen.getWindow().getComponent("uploadDiagramBtn")).upload("upload.bpmn20.xml",
                Bpmn.oneTask("uploaded", ""));

        assertEquals(xml("uploaded"), shownXml());
    }

    @Test
    void downloadWritesTheBrowsersXmlNamedByTheProcessId() throws Exception {
        screen.show();

        click(screen, "downloadProcessBtn");
        // The browser's reply completes the download. The file is named "<process id>.bpmn20.xml"
        // and holds the returned XML.
        browser.answerXml(xml("downloaded"), "downloaded");

        ExportDisplay exportDisplay = TestContext.bean(ExportDisplay.class);
        assertEquals("downloaded.bpmn20.xml", exportDisplay.getLastFile().getFileName().toString());
        assertEquals(xml("downloaded"), Files.readString(exportDisplay.getLastFile()));
    }

    @Test
    void deployAsksAsNewThenAsExistingKeyAndTheDefinitionIsListed() {
        // The XML is preset before show(), so the modeler opens with it.
        screen.setBpmnXml(xml("modelerDeployed"));
        screen.show();

        click(screen, "deployBtn");
        browser.answerXml(xml("modelerDeployed"), "modelerDeployed");
        // On first deploy the key is unknown, so the dialog announces a new definition; "yes"
        // deploys it and shows a notification.
        Dialogs.OptionDialogBuilder dialog = lastDialog();
        assertEquals("A new process definition with the key modelerDeployed will be deployed. Continue?", dialog.getMessage());
        dialog.answer("yes");

        assertEquals("The process has been deployed", notifications.getShown().get(0).getCaption());
        assertEquals(1, repositoryService.createProcessDefinitionDataQuery().processDefinitionKey("modelerDeployed").count());

        click(screen, "deployBtn");
        browser.answerXml(xml("modelerDeployed"), "modelerDeployed");
        dialog = lastDialog();
        // Deploying the same key again asks about the existing definition. "no" deploys nothing,
        // so the count stays 1.
        assertTrue(dialog.getMessage().startsWith("A process definition with the key modelerDeployed already exists"));
        dialog.answer("no");
        assertEquals(1, repositoryService.createProcessDefinitionDataQuery().processDefinitionKey("modelerDeployed").count());
    }

    @Test
    @SuppressWarnings("unchecked")
    void draftIsSavedOpenedAgainAndOverwritten() {
        DataManager dataManager = TestContext.bean(DataManager.class);
        screen.show();
        click(screen, "saveDraftBtn");
        // The reply supplies the draft's XML, and the draft editor opens as the last screen. The
        // name contains angle brackets to show how they are escaped later.
        browser.answerXml(xml("drafted"), "drafted");
        Screen draftEditor = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        ((TextField<String>) draftEditor.getWindow().getComponent("nameField")).typeText("Drafted <order>");
        click(draftEditor, "commitAndCloseBtn");

        // A second modeler with its own browser wrapper opens the draft, so the loaded XML is
        // checked on secondBrowser.
        BpmnModelerScreen second = (BpmnModelerScreen) screens.create("bproc_BpmnModelerScreen", OpenMode.NEW_TAB);
        ModelerBrowser secondBrowser = new ModelerBrowser((Modeler) second.getWindow().getComponent("modeler"));
        second.show();
        click(second, "openDraftBtn");
        Screen drafts = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        Table<ContentStorage> draftsTable = (Table<ContentStorage>) drafts.getWindow().getComponent("contentStoragesTable");
        ContentStorage draft = draftsTable.getRows().stream()
                .filter(d -> "Drafted <order>".equals(d.getName())).findFirst().orElseThrow();
        draftsTable.setSelected(draft);
        drafts.getWindow().getAction("lookupSelectAction").actionPerform(drafts.getWindow());
        // The caption takes the process id from the draft's XML.
        assertEquals("Process model drafted", second.getWindow().getCaption());
        assertTrue(secondBrowser.read().stream().anyMatch(c -> c.function.equals("setBpmnXml")
                && c.arguments.getString(0).equals(xml("drafted"))));

        click(second, "saveDraftBtn");
        secondBrowser.answerXml(xml("redrafted"), "redrafted");
        Dialogs.OptionDialogBuilder dialog = lastDialog();
        // The overwrite dialog shows the draft name HTML-escaped.
        assertEquals("Overwrite the draft Drafted &lt;order&gt;?", dialog.getMessage());
        dialog.answer("yes");
        // The draft is reloaded with the "contentStorage-edit" view to read its stored content,
        // which now holds the redrafted XML.
        assertEquals(xml("redrafted"), new String(dataManager.reload(draft, "contentStorage-edit").getContent(), StandardCharsets.UTF_8));
    }

    @Test
    void downloadErrorIsNotifiedAndNothingIsWritten() {
        screen.show();
        ExportDisplay exportDisplay = TestContext.bean(ExportDisplay.class);
        // The last exported file is kept to show that the failed download writes nothing new.
        Object lastFile = exportDisplay.getLastFile();

        click(screen, "downloadProcessBtn");
        browser.answerError("Export failed");

        // The browser's error message becomes an ERROR notification.
        assertEquals("Export failed", notifications.getShown().get(0).getCaption());
        assertEquals(Notifications.NotificationType.ERROR, notifications.getShown().get(0).getType());
        assertSame(lastFile, exportDisplay.getLastFile());
    }

    @Test
    void closingWithUnsavedChangesAsksFirstButNotAfterADeploy() {
        screen.show();
        // edited() reports a change from the browser, so closing asks with the "Unsaved changes"
        // dialog, and "closeApplication" closes the screen.
        browser.edited(xml("changedBeforeClose"));
        click(screen, "closeBtn");
        assertTrue(screens.getOpenScreens().contains(screen));
        assertEquals("Unsaved changes", lastDialog().getCaption());
        lastDialog().answer("closeApplication");
        assertFalse(screens.getOpenScreens().contains(screen));

        // openModeler() replaces both screen and browser, so the second half works on a fresh
        // modeler.
        openModeler();
        screen.show();
        browser.edited(xml("changedBeforeClose"));
        click(screen, "deployBtn");
        browser.answerXml(xml("changedBeforeClose"), "changedBeforeClose");
        lastDialog().answer("yes");
        // After a confirmed deploy the edits count as saved, and closing no longer asks.
        click(screen, "closeBtn");
        assertFalse(screens.getOpenScreens().contains(screen));
    }
}
