/*
 * Opens the process definition lookup as a dialog through screen builders and checks two things.
 * It must list only the latest version of each key. Selecting a row must also hand that definition
 * to the select handler and close the lookup. The handler collects into a list, which the test
 * reads after it invokes the lookup's select action.
 */
package com.telsaria.addon.bproc.web.screens.processdefinition;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.screen.OpenMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ProcessDefinitionLookupTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);

    @Test
    @SuppressWarnings("unchecked")
    void picksALatestVersion() {
        repositoryService.deployProcess("lookupA.bpmn20.xml", Bpmn.oneTask("lookupA", ""));
        // The second deployment makes lookupA version 2, so the lookup must offer that version
        // rather than version 1.
        repositoryService.deployProcess("lookupA.bpmn20.xml", Bpmn.oneTask("lookupA", ""));
        repositoryService.deployProcess("lookupB.bpmn20.xml", Bpmn.oneTask("lookupB", ""));
        List<ProcessDefinitionData> picked = new ArrayList<>();

        // The select handler receives the selected collection, and addAll copies it into picked.
        ProcessDefinitionLookup lookup = TestContext.bean(ScreenBuilders.class).lookup(ProcessDefinitionData.class, null)
                .withScreenClass(ProcessDefinitionLookup.class)
                .withSelectHandler(picked::addAll)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        lookup.show();
        DataGrid<ProcessDefinitionData> grid = (DataGrid<ProcessDefinitionData>) lookup.getWindow().getComponent("processDefinitionsTable");
        List<ProcessDefinitionData> rows = grid.getRows().stream()
                .filter(d -> d.getKey().startsWith("lookup"))
                .collect(Collectors.toList());
        // The rows are sorted here, so the assertion does not depend on the order of the grid.
        assertEquals(List.of("lookupA 2", "lookupB 1"), rows.stream()
                .map(d -> grid.getCellText(d, "key") + " " + grid.getCellText(d, "version"))
                .sorted().collect(Collectors.toList()));

        grid.setSelected(rows.stream().filter(d -> d.getKey().equals("lookupA")).findFirst().get());
        // The select action is performed directly, with a null event; it passes the selection to
        // the handler and closes the dialog.
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);

        assertEquals(1, picked.size());
        // Version 2 proves that the latest version was both offered and handed to the handler.
        assertEquals(2, picked.get(0).getVersion());
        assertFalse(TestContext.bean(Screens.class).getOpenScreens().contains(lookup));
    }
}
