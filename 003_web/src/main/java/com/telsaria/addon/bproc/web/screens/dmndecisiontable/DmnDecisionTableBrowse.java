/*
 * Lists deployed DMN decision tables with filters, deploys uploaded DMN files, and opens tables in
 * the modeler or in a details editor. applyFilter is the single place that builds the query from
 * the tenant setting and the filter fields and replaces the container's items. It runs on show, on
 * the filter action, after each successful upload, and after the details editor closes by removing
 * a deployment. Clicking a grid row and the openInModeler action both load the selected table's
 * DMN XML and open it in the modeler in a new tab.
 */
package com.telsaria.addon.bproc.web.screens.dmndecisiontable;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.query.DmnDecisionTableDataQuery;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.DecisionTableModelerScreen;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

@UiController("bproc_DmnDecisionTableBrowse")
@UiDescriptor("dmn-decision-table-browse.xml")
public class DmnDecisionTableBrowse extends Screen {
    @Inject
    protected FileUploadField dmnDecisionTableUploadField;

    @Inject
    protected Notifications notifications;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected Logger log;
    @Inject
    protected TextField<String> keyField;
    @Inject
    protected CheckBox lastVersionOnlyCb;
    @Inject
    protected TextField<String> nameField;
    @Inject
    protected CollectionContainer<DmnDecisionTableData> dmnDecisionTablesDc;
    @Inject
    protected DataGrid<DmnDecisionTableData> dmnDecisionTablesGrid;
    @Inject
    protected Screens screens;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected TenantUiHelper tenantUiHelper;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // initFilter runs before applyFilter, so the checkbox is already set when first read and
        // the first listing shows only latest versions.
        initUploadBtn();
        initFilter();
        applyFilter();

        // A row click runs the same path as the openInModeler grid action.
        dmnDecisionTablesGrid.setItemClickAction(
                new BaseAction("click") {
                    @Override
                    public void actionPerform(Component component) {
                        openInModeler();
                    }
                }
        );
    }

    protected void initUploadBtn() {
        dmnDecisionTableUploadField.addFileUploadSucceedListener(e -> {
            // Try-with-resources closes the upload stream whether deployment succeeds or reading
            // fails.
            try (InputStream inputStream = dmnDecisionTableUploadField.getFileContent()) {
                // A null stream is reported to the user and nothing is deployed.
                if (inputStream == null) {
                    notifications.create()
                            .withCaption(messageBundle.getMessage("errorOnReadingUploadedFile"))
                            .withType(Notifications.NotificationType.ERROR)
                            .show();
                    return;
                }

                // In tenant mode the file is deployed under the current user's tenant id.
                // applyFilter restricts queries to that same id, so the new table can appear in
                // the refreshed list.
                if (tenantUiHelper.isUserTenantInQuery()) {
                    bprocDmnRepositoryService.deployDmnDecisionTable(e.getFileName(),
                            IOUtils.toByteArray(inputStream), tenantUiHelper.getCurrentUserTenantId());
                } else {
                    bprocDmnRepositoryService.deployDmnDecisionTable(e.getFileName(), IOUtils.toByteArray(inputStream));
                }

                // The list is reloaded before the success message so the new table is visible.
                applyFilter();

                notifications.create()
                        .withCaption(messageBundle.getMessage("decisionTableDeployed"))
                        .show();
            } catch (IOException ex) {
                // A read failure is only logged. No notification is shown, and no deployment is
                // made.
                log.error("Error on uploaded file reading ", ex);
            }
        });
    }

    protected void initFilter() {
        lastVersionOnlyCb.setValue(true);
    }

    /**
     * Each criterion is added only when its input is set, so with empty key and name fields and
     * the checkbox unchecked, every table visible to the tenant setting is listed.
     */
    protected void applyFilter() {
        DmnDecisionTableDataQuery query = bprocDmnRepositoryService.createDmnDecisionTableDataQuery();

        if (tenantUiHelper.isUserTenantInQuery()) {
            query.decisionTableTenantId(tenantUiHelper.getCurrentUserTenantId());
        }

        // When checked, only the latest version of each table is returned.
        if (lastVersionOnlyCb.getValue()) {
            query.latestVersion();
        }

        // Key and name filters are substring matches. For example, "loan" becomes "%loan%".
        if (!Strings.isNullOrEmpty(keyField.getValue())) {
            query.decisionTableKeyLike(wrapForLikeExpr(keyField.getValue()));
        }

        if (!Strings.isNullOrEmpty(nameField.getValue())) {
            query.decisionTableNameLike(wrapForLikeExpr(nameField.getValue()));
        }

        // Sorted by key and then by version, both ascending, so all versions of one key sit
        // together, oldest first.
        List<DmnDecisionTableData> dmnDecisionTableDataList = query
                .orderByDecisionTableKey()
                .asc()
                .orderByDecisionTableVersion()
                .asc()
                .list();

        // Replaces the container's items outright, with no merge with the previous list.
        dmnDecisionTablesDc.setItems(dmnDecisionTableDataList);
    }

    @Subscribe("applyFilter")
    protected void onApplyFilter(Action.ActionPerformedEvent event) {
        applyFilter();
    }

    @Subscribe("dmnDecisionTablesGrid.openInModeler")
    protected void onDmnDecisionTablesGridOpenInModeler(Action.ActionPerformedEvent event) {
        openInModeler();
    }

    protected void openInModeler() {
        // Acts on the single selected row and fetches its XML from the repository service by id.
        String dmnXml = bprocDmnRepositoryService.getDmnXml(dmnDecisionTablesGrid.getSingleSelected().getId());

        DecisionTableModelerScreen decisionTableModelerScreen =
                screenBuilders.screen(this)
                        .withScreenClass(DecisionTableModelerScreen.class)
                        .withOpenMode(OpenMode.NEW_TAB)
                        .build();
        // The XML is passed after build and before show.
        decisionTableModelerScreen.setDmnXml(dmnXml);
        decisionTableModelerScreen.show();
    }

    @Subscribe("dmnDecisionTablesGrid.viewDetails")
    private void onDmnDecisionTablesGridViewDetails(Action.ActionPerformedEvent event) {
        // Opens the editor for the grid's selected item.
        DmnDecisionTableEdit dmnDecisionTableEdit = screenBuilders.editor(dmnDecisionTablesGrid)
                .withScreenClass(DmnDecisionTableEdit.class)
                .withAfterCloseListener(closeEvent -> {
                    // Only the removal close action reloads the list, and it is compared by
                    // reference with the editor's constant. Any other close leaves the list as it
                    // is.
                    if (closeEvent.getCloseAction() == DmnDecisionTableEdit.REMOVE_DECISION_TABLE_DEFINITION_CLOSE_ACTION) {
                        applyFilter();
                    }
                })
                .build();

        dmnDecisionTableEdit.show();
    }

    /**
     * Wraps the text in percent signs for a contains-style match. For example, "abc" becomes
     * "%abc%".
     */
    protected String wrapForLikeExpr(String s) {
        return "%" + s + "%";
    }
}
