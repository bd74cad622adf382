/*
 * Lists deployed process definitions in a grid and lets the user deploy a BPMN file, start a
 * process, open a definition in the modeler or edit its details. The grid's container is filled
 * only by applyFilter. It builds a repository query from the tenant setting, the latest-version
 * checkbox and the key and name fields, then replaces the container's items. It runs before the
 * screen is shown, after each successful upload, on the applyFilter action, and after the details
 * editor closes with its remove action. Row actions work on the container's current item, so they
 * act on the selected row.
 */
package com.telsaria.addon.bproc.web.screens.processdefinition;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.screens.modeler.BpmnModelerScreen;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

@UiController("bproc_ProcessDefinitionData.browse")
@UiDescriptor("process-definition-browse.xml")
@LookupComponent("processDefinitionsTable")
public class ProcessDefinitionBrowse extends StandardLookup<ProcessDefinitionData> {

    @Inject
    protected Notifications notifications;
    @Inject
    private FileUploadField bpmnXmlUploadField;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected CollectionContainer<ProcessDefinitionData> processDefinitionsDc;
    @Inject
    protected ProcessFormScreens processFormScreens;
    @Inject
    protected Logger log;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected CheckBox lastVersionOnlyCb;
    @Inject
    protected TextField<String> keyField;
    @Inject
    protected TextField<String> nameField;
    @Inject
    protected DataGrid<ProcessDefinitionData> processDefinitionsTable;

    @Inject
    protected TenantUiHelper tenantUiHelper;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Order matters here: initFilter ticks the checkbox before applyFilter reads it, so the
        // first load lists only latest versions.
        initUploadBtn();
        initFilter();
        applyFilter();

        // go to Modeler on row click
        processDefinitionsTable.setItemClickAction(new BaseAction("click") {
            @Override
            public void actionPerform(Component component) {
                // A row click does the same as the openInModeler action, using the container's
                // current item.
                openInModeler();
            }
        });
    }

    protected void initUploadBtn() {
        bpmnXmlUploadField.addFileUploadSucceedListener(event -> {
            // Try-with-resources closes the uploaded content stream when the block exits, whether
            // deployment succeeds or throws.
            try (InputStream inputStream = bpmnXmlUploadField.getFileContent()) {
                if (inputStream != null) {
                    // When queries are scoped to the user's tenant, the file is deployed under
                    // that tenant id so it matches the tenant condition that applyFilter adds.
                    if (tenantUiHelper.isUserTenantInQuery()) {
                        bprocRepositoryService.deployProcess(event.getFileName(), IOUtils.toByteArray(inputStream),
                                tenantUiHelper.getCurrentUserTenantId());
                    } else {
                        bprocRepositoryService.deployProcess(event.getFileName(), IOUtils.toByteArray(inputStream));
                    }
                    // Reloads with the current filter values, so a new version of an existing key
                    // replaces the older one while "last version only" stays ticked.
                    applyFilter();
                    notifications.create().withCaption(messageBundle.getMessage("processDeployed")).show();
                } else {
                    // No content means nothing was deployed, so the list is left as it is and only
                    // an error notification is shown.
                    notifications.create()
                            .withCaption(messageBundle.getMessage("errorOnReadingUploadedFile"))
                            .withType(Notifications.NotificationType.ERROR)
                            .show();
                }
            } catch (IOException ex) {
                // Read or close failures are only logged, and the user sees no notification for
                // them.
                log.error("Error on uploaded file reading ", ex);
            }
        });
    }

    protected void initFilter() {
        lastVersionOnlyCb.setValue(true);
    }

    /**
     * Each condition is added only when its input is set, so a blank or null key or name field
     * leaves that column unfiltered. Results are sorted by key and then by version, both
     * ascending, so all versions of one key sit together with the oldest first.
     */
    protected void applyFilter() {
        ProcessDefinitionDataQuery query = bprocRepositoryService.createProcessDefinitionDataQuery();
        if (tenantUiHelper.isUserTenantInQuery()) {
            query.processDefinitionTenantId(tenantUiHelper.getCurrentUserTenantId());
        }
        // The checkbox value is unboxed here, which relies on initFilter having set it before the
        // first call.
        if (lastVersionOnlyCb.getValue()) {
            query.latestVersion();
        }
        if (!Strings.isNullOrEmpty(keyField.getValue())) {
            // The typed key becomes a substring pattern; for example "pay" becomes "%pay%", which
            // matches "prepayment".
            query.processDefinitionKeyLike(wrapForLikeExpr(keyField.getValue()));
        }
        if (!Strings.isNullOrEmpty(nameField.getValue())) {
            query.processDefinitionNameLike(wrapForLikeExpr(nameField.getValue()));
        }
        List<ProcessDefinitionData> processDefinitionDataList = query
                .orderByProcessDefinitionKey().asc().orderByProcessDefinitionVersion().asc()
                .list();
        processDefinitionsDc.setItems(processDefinitionDataList);
    }

    @Subscribe("applyFilter")
    protected void onApplyFilterActionPerformed(Action.ActionPerformedEvent event) {
        applyFilter();
    }

    @Subscribe("processDefinitionsTable.startProcess")
    protected void startProcess(Action.ActionPerformedEvent event) {
        ProcessDefinitionData processDefinitionData = processDefinitionsDc.getItem();
        processFormScreens.createStartProcessForm(processDefinitionData, this).show();
    }

    @Subscribe("processDefinitionsTable.openInModeler")
    protected void onOpenInModeler(Action.ActionPerformedEvent event) {
        openInModeler();
    }

    protected void openInModeler() {
        ProcessDefinitionData processDefinitionData = processDefinitionsDc.getItem();
        // The XML is fetched by definition id before the modeler is built, and the modeler then
        // opens in the current tab.
        String bpmnXml = bprocRepositoryService.getBpmnXml(processDefinitionData.getId());
        BpmnModelerScreen modeler = screenBuilders.screen(this)
                .withScreenClass(BpmnModelerScreen.class)
                .withOpenMode(OpenMode.THIS_TAB)
                .build();
        modeler.setBpmnXml(bpmnXml);
        modeler.show();
    }

    @Subscribe("processDefinitionsTable.viewDetails")
    protected void onProcessDefinitionsTableEdit(Action.ActionPerformedEvent event) {
        screenBuilders.editor(processDefinitionsTable)
                .withScreenClass(ProcessDefinitionEdit.class)
                .withAfterCloseListener(afterCloseEvent -> {
                    // Only the editor's remove close action triggers a reload, so that a deleted
                    // definition drops out of the list; other ways of closing keep the current
                    // items.
                    if (afterCloseEvent.getCloseAction() == ProcessDefinitionEdit.REMOVE_PROCESS_DEFINITION_CLOSE_ACTION) {
                        applyFilter();
                    }
                })
                .build()
                .show();
    }

    protected String wrapForLikeExpr(String str) {
        // Wraps the input in % on both sides so the like condition matches it anywhere in the
        // value.
        return "%" + str + "%";
    }
}
