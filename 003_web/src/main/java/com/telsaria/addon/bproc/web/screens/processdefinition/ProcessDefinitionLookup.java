/*
 * Selection screen that lists only the latest version of each process definition. The list is
 * loaded once when the screen initialises, with no tenant condition, filter fields or ordering
 * applied.
 */
package com.telsaria.addon.bproc.web.screens.processdefinition;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;

import javax.inject.Inject;

@UiController("bproc_ProcessDefinitionData.lookup")
@UiDescriptor("process-definition-lookup.xml")
@LookupComponent("processDefinitionsTable")
public class ProcessDefinitionLookup extends StandardLookup<ProcessDefinitionData> {

    @Inject
    protected CollectionContainer<ProcessDefinitionData> processDefinitionsDc;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Subscribe
    protected void onInit(InitEvent event) {
        // Fills the container during init, so the items are already there when the lookup grid is
        // first shown.
        fillProcessDefinitionsDc();
    }

    protected void fillProcessDefinitionsDc() {
        List<ProcessDefinitionData> processDefinitions = bprocRepositoryService.createProcessDefinitionDataQuery()
                .latestVersion()
                .list();
        // setItems replaces the container's whole contents with the query result.
        processDefinitionsDc.setItems(processDefinitions);
    }

}
