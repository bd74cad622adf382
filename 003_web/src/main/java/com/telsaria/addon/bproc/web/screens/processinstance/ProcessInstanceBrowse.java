/*
 * Lets a user browse and pick process instances by filtering on definition, business key and
 * finished state. On init the definition lookup is filled with the latest version of each
 * definition, and the state lookup defaults to unfinished. Nothing is loaded until the
 * apply-filter action runs. Applying the filter uses the runtime query for unfinished instances
 * and the historic query otherwise, then replaces the table container's items with the result. The
 * edit action opens the instance editor and reruns the filter only when that editor closes after
 * deleting the instance.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.query.HistoricProcessInstanceDataQuery;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.query.ProcessInstanceDataQuery;
import com.telsaria.addon.bproc.service.BprocHistoricService;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

@UiController("bproc_ProcessInstanceData.browse")
@UiDescriptor("process-instance-browse.xml")
@LookupComponent("processInstancesTable")
public class ProcessInstanceBrowse extends StandardLookup<ProcessInstanceData> {

    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected CollectionContainer<ProcessInstanceData> processInstancesDc;
    @Inject
    protected TextField<String> businessKeyField;
    @Inject
    protected LookupField<ProcessDefinitionData> processDefinitionLookup;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected BprocHistoricService bprocHistoricService;
    @Inject
    protected LookupField<String> finishedStateLookup;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected DataGrid<ProcessInstanceData> processInstancesTable;
    @Inject
    private ScreenBuilders screenBuilders;
    @Inject
    protected TenantUiHelper tenantUiHelper;

    @Subscribe
    protected void onInit(InitEvent event) {
        initFilter();
    }

    /**
     * Fills both filter lookups. Each options map uses the shown caption as its key and the
     * selected value as its value.
     */
    protected void initFilter() {
        // A TreeMap sorts the entries by caption, so caption order replaces the query's name
        // ordering. If two definitions share a caption, only the later one is kept.
        Map<String, ProcessDefinitionData> optionsMap = new TreeMap<>();
        ProcessDefinitionDataQuery processDefinitionDataQuery = bprocRepositoryService.createProcessDefinitionDataQuery();
        // When the helper reports that tenant filtering applies, only definitions of the current
        // user's tenant are offered.
        if (tenantUiHelper.isUserTenantInQuery()) {
            processDefinitionDataQuery.processDefinitionTenantId(tenantUiHelper.getCurrentUserTenantId());
        }
        List<ProcessDefinitionData> latestProcessDefinitions = processDefinitionDataQuery
                .latestVersion()
                .orderByProcessDefinitionName().asc()
                .list();
        for (ProcessDefinitionData processDefinition : latestProcessDefinitions) {
            // A definition named "Order" with key "order" shows as "Order (order)". A null name
            // gives " (order)" rather than "null (order)".
            String displayedProcessDefinitionName = (processDefinition.getName() != null ? processDefinition.getName() : "") + " (" + processDefinition.getKey() + ")";
            optionsMap.put(displayedProcessDefinitionName, processDefinition);
        }
        // LinkedHashMap keeps unfinished listed before finished, in insertion order.
        Map<String, String> finishedStateOptionsMap = new LinkedHashMap<>();
        finishedStateOptionsMap.put(messageBundle.getMessage("unfinished"), "unfinished");
        finishedStateOptionsMap.put(messageBundle.getMessage("finished"), "finished");
        finishedStateLookup.setOptionsMap(finishedStateOptionsMap);
        // The value is set, not the caption, so unfinished is preselected whatever the localized
        // caption reads.
        finishedStateLookup.setValue("unfinished");
        processDefinitionLookup.setOptionsMap(optionsMap);
    }

    /**
     * Rebuilds the result list from scratch, and each filter left empty adds no restriction. A
     * null state value, for instance after the user clears the lookup, takes the historic branch
     * without the finished restriction.
     */
    protected void applyFilter() {
        // Comparing against the literal keeps a null lookup value from throwing.
        if ("unfinished".equals(finishedStateLookup.getValue())) {
            ProcessInstanceDataQuery query = bprocRuntimeService.createProcessInstanceDataQuery();
            if (tenantUiHelper.isUserTenantInQuery()) {
                query.processInstanceTenantId(tenantUiHelper.getCurrentUserTenantId());
            }
            if (processDefinitionLookup.getValue() != null) {
                query.processDefinitionKey(processDefinitionLookup.getValue().getKey());
            }
            // A null or empty business key adds no restriction.
            if (!Strings.isNullOrEmpty(businessKeyField.getValue())) {
                query.processInstanceBusinessKey(businessKeyField.getValue());
            }
            // Newest started instances come first.
            query.orderByStartTime().desc();

            processInstancesDc.setItems(query.list());
        } else {
            HistoricProcessInstanceDataQuery query = bprocHistoricService.createHistoricProcessInstanceDataQuery();
            if (tenantUiHelper.isUserTenantInQuery()) {
                query.processInstanceTenantId(tenantUiHelper.getCurrentUserTenantId());
            }
            if (processDefinitionLookup.getValue() != null) {
                query.processDefinitionKey(processDefinitionLookup.getValue().getKey());
            }
            if ("finished".equals(finishedStateLookup.getValue())) {
                query.finished();
            }
            if (!Strings.isNullOrEmpty(businessKeyField.getValue())) {
                query.processInstanceBusinessKey(businessKeyField.getValue());
            }
            // The historic query names its start-time ordering differently, but the result is
            // again newest first.
            query.orderByProcessInstanceStartTime().desc();

            processInstancesDc.setItems(query.list());
        }
    }

    @Subscribe("applyFilter")
    protected void onApplyFilterActionPerformed(Action.ActionPerformedEvent event) {
        applyFilter();
    }

    @Subscribe("processInstancesTable.edit")
    public void onProcessInstancesTableEdit(Action.ActionPerformedEvent event) {

        ProcessInstanceEdit editor = screenBuilders.editor(processInstancesTable)
                .editEntity(processInstancesTable.getSingleSelected())
                .withScreenClass(ProcessInstanceEdit.class)
                .withAfterCloseListener(processInstanceEditAfterScreenCloseEvent -> {
                    // The close action is compared by identity with the editor's constant. A plain
                    // close or save leaves the list untouched, so only a deletion reloads it.
                    if (processInstanceEditAfterScreenCloseEvent.getCloseAction() == ProcessInstanceEdit.DELETE_PROCESS_INSTANCE_CLOSE_ACTION) {
                        applyFilter();
                    }
                })
                .build();
        editor.show();
    }
}
