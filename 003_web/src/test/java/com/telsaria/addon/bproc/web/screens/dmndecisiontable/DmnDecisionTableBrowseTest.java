/*
 * Tests the deployed decision tables browse screen and its lookup variant. It covers
 * latest-version listing with key and name filters, deploying by upload, an error on an empty
 * upload, the details screen showing XML and deleting the deployment, opening a table in the
 * modeler to deploy a new version, and picking from the lookup. dmn() builds a minimal one-table
 * DMN document for any key, and deploying the same key twice gives versions 1 and 2. The browse
 * screen is created with each test instance but shown only after that test's deployments, so its
 * grid includes them. rows() filters by key prefix so tables left by other tests do not disturb
 * the assertions.
 */
package com.telsaria.addon.bproc.web.screens.dmndecisiontable;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.web.gui.components.WebLists;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DmnDecisionTableBrowseTest {

    BprocDmnRepositoryService dmnRepositoryService = TestContext.bean(BprocDmnRepositoryService.class);
    Screens screens = TestContext.bean(Screens.class);
    Notifications notifications = TestContext.bean(Notifications.class);

    /**
     * Created but not shown; each test calls show() once its tables are deployed.
     */
    Screen browse = screens.create("bproc_DmnDecisionTableBrowse", OpenMode.NEW_TAB);

    /** A DMN file with one decision table: input "amount", output "discount" ("0" for every amount). */
    static byte[] dmn(String key, String name) {
        // The key becomes the decision id, and also the definitions id with prefix "d_" and the
        // table id with prefix "t_"; the details test searches for "t_deletedTable". The input
        // entry is empty and the output is 0. The key and name are inserted without escaping, so
        // they must be XML-safe.
        return ("<definitions xmlns=\"http://www.omg.org/spec/DMN/20180521/MODEL/\" id=\"d_" + key + "\" name=\"" + name
                + "\" namespace=\"test\"><decision id=\"" + key + "\" name=\"" + name + "\"><decisionTable id=\"t_" + key + "\">"
                + "<input id=\"in\" label=\"Amount\"><inputExpression typeRef=\"number\"><text>amount</text></inputExpression></input>"
                + "<output id=\"out\" label=\"Discount\" name=\"discount\" typeRef=\"number\"/>"
                + "<rule><inputEntry id=\"ie\"><text></text></inputEntry><outputEntry id=\"oe\"><text>0</text></outputEntry></rule>"
                + "</decisionTable></decision></definitions>").getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static <E> DataGrid<E> grid(Screen screen) {
        return (DataGrid<E>) screen.getWindow().getComponent("dmnDecisionTablesGrid");
    }

    /** The rows whose key starts with the prefix, as "key version". */
    List<String> rows(String keyPrefix) {
        // An empty prefix keeps every row.
        DataGrid<DmnDecisionTableData> grid = grid(browse);
        return grid.getRows().stream()
                .filter(d -> d.getKey().startsWith(keyPrefix))
                .map(d -> grid.getCellText(d, "key") + " " + grid.getCellText(d, "version"))
                .collect(Collectors.toList());
    }

    DmnDecisionTableData row(String key) {
        DataGrid<DmnDecisionTableData> grid = grid(browse);
        // orElseThrow raises NoSuchElementException when no listed row has the key.
        return grid.getRows().stream().filter(d -> d.getKey().equals(key)).findFirst().orElseThrow();
    }

    void click(Screen screen, String buttonId) {
        ((Button) screen.getWindow().getComponent(buttonId)).click();
    }

    @Test
    @SuppressWarnings("unchecked")
    void listsLatestVersionsFilteredByKeyAndName() {
        // Deploying filterRate twice gives version 2. By default only the latest versions are
        // listed, so filterRate appears once, as version 2.
        dmnRepositoryService.deployDmnDecisionTable("filterRate.dmn", dmn("filterRate", "Rate"));
        dmnRepositoryService.deployDmnDecisionTable("filterRate.dmn", dmn("filterRate", "Rate"));
        dmnRepositoryService.deployDmnDecisionTable("filterLimit.dmn", dmn("filterLimit", "Credit limit"));
        browse.show();
        assertEquals(List.of("filterLimit 1", "filterRate 2"), rows("filter"));

        ((TextField<String>) browse.getWindow().getComponent("keyField")).typeText("Rate");
        ((CheckBox) browse.getWindow().getComponent("lastVersionOnlyCb")).setValue(false);
        click(browse, "applyFilterBtn");
        assertEquals(List.of("filterRate 1", "filterRate 2"), rows("filter"));

        ((TextField<String>) browse.getWindow().getComponent("keyField")).typeText("");
        ((TextField<String>) browse.getWindow().getComponent("nameField")).typeText("edit li");
        click(browse, "applyFilterBtn");
        assertEquals(List.of("filterLimit 1"), rows(""));
    }

    @Test
    void uploadedDmnIsDeployedAndListed() {
        browse.show();
        // Cleared so that index 0 below is the notification raised by the upload.
        notifications.getShown().clear();

        ((FileUploadField) browse.getWindow().getComponent("dmnDecisionTableUploadField")).upload("uploaded.dmn", dmn("uploadedTable", "Uploaded"));

        assertEquals(List.of("uploadedTable 1"), rows("uploadedTable"));
        assertEquals("The decision table has been deployed", notifications.getShown().get(0).getCaption());
    }

    @Test
    void uploadWithoutContentShowsAnErrorAndDeploysNothing() {
        browse.show();
        notifications.getShown().clear();
        // The count is taken before the upload so the assertion can show that an empty file
        // deploys nothing.
        long deployed = dmnRepositoryService.createDmnDecisionTableDataQuery().count();

        ((FileUploadField) browse.getWindow().getComponent("dmnDecisionTableUploadField")).upload("empty.dmn", new byte[0]);

        assertEquals(Notifications.NotificationType.ERROR, notifications.getShown().get(0).getType());
        assertEquals(deployed, dmnRepositoryService.createDmnDecisionTableDataQuery().count());
    }

    @Test
    void detailsShowTheXmlAndDeleteTheDeployment() {
        dmnRepositoryService.deployDmnDecisionTable("deleted.dmn", dmn("deletedTable", "Deleted"));
        browse.show();
        grid(browse).setSelected(row("deletedTable"));
        // The details screen is the last open screen, and its editor shows the deployed XML.
        click(browse, "viewDetailsBtn");

        Screen details = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertTrue(((SourceCodeEditor) details.getWindow().getComponent("dmnEditor")).getValue().contains("t_deletedTable"));
        click(details, "deleteDeploymentBtn");
        List<Dialogs.OptionDialogBuilder> dialogs = TestContext.bean(Dialogs.class).getOpenDialogs();
        // Confirming the delete closes the details screen, removes the row from the grid and
        // removes the deployment from the repository.
        dialogs.get(dialogs.size() - 1).answer("yes");

        assertFalse(screens.getOpenScreens().contains(details));
        assertEquals(List.of(), rows("deletedTable"));
        assertEquals(0, dmnRepositoryService.createDmnDecisionTableDataQuery().decisionTableKey("deletedTable").count());
    }

    @Test
    @SuppressWarnings("unchecked")
    void openedTableIsChangedAndDeployedAsANewVersion() {
        dmnRepositoryService.deployDmnDecisionTable("opened.dmn", dmn("openedTable", "Opened"));
        browse.show();

        // Clicking a row opens the modeler on that table. Its rule grid keys the output column by
        // the DMN output id "out", so the output cell is found by that id.
        grid(browse).clickItem(row("openedTable"));
        Screen modeler = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertEquals("Decision table openedTable", modeler.getWindow().getCaption());
        WebLists.DataGridImpl<Rule> rules = (WebLists.DataGridImpl<Rule>)
                ((ComponentContainer) modeler.getWindow().getComponent("gridContainer")).getComponents().iterator().next();
        ((TextField<String>) rules.getColumn("out").getValue(rules.getRows().get(0))).typeText("5");
        click(modeler, "deployBtn");
        List<Dialogs.OptionDialogBuilder> dialogs = TestContext.bean(Dialogs.class).getOpenDialogs();
        Dialogs.OptionDialogBuilder dialog = dialogs.get(dialogs.size() - 1);
        // The modeler sees the key is already deployed and asks about deploying a new version.
        // "yes" makes version 2, whose XML holds the changed entry "5" in CDATA.
        assertEquals("A decision table <b>openedTable</b> is deployed already. Deploy a new version of it?", dialog.getMessage());
        dialog.answer("yes");

        DmnDecisionTableData latest = dmnRepositoryService.createDmnDecisionTableDataQuery()
                .decisionTableKey("openedTable").latestVersion().singleResult();
        assertEquals(2, latest.getVersion());
        assertTrue(dmnRepositoryService.getDmnXml(latest.getId()).contains("<![CDATA[5]]>"));
    }

    @Test
    void lookupPicksALatestVersion() {
        dmnRepositoryService.deployDmnDecisionTable("picked.dmn", dmn("pickedTable", "Picked"));
        dmnRepositoryService.deployDmnDecisionTable("picked.dmn", dmn("pickedTable", "Picked"));
        List<DmnDecisionTableData> picked = new ArrayList<>();
        // The select handler collects the chosen rows into picked, and the lookup opens as a
        // dialog.
        DmnDecisionTableLookup lookup = TestContext.bean(ScreenBuilders.class).lookup(DmnDecisionTableData.class, null)
                .withScreenClass(DmnDecisionTableLookup.class)
                .withSelectHandler(picked::addAll)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        lookup.show();
        DataGrid<DmnDecisionTableData> grid = grid(lookup);
        List<DmnDecisionTableData> rows = grid.getRows().stream().filter(d -> d.getKey().equals("pickedTable")).collect(Collectors.toList());
        // Both versions exist, yet only one pickedTable row is offered.
        assertEquals(1, rows.size());

        grid.setSelected(rows.get(0));
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);

        // The selected row is version 2, and selecting it closes the lookup.
        assertEquals(2, picked.get(0).getVersion());
        assertFalse(screens.getOpenScreens().contains(lookup));
    }
}
