/*
 * Deploys a one-task process, opens the process definition browser in a new tab, selects that
 * definition's row and clicks the open-in-modeler button. It then takes the newest open screen as
 * the modeler and checks its caption. It also checks that the embedded modeler component was sent
 * the deployed XML through a setBpmnXml call, compared as a UTF-8 string.
 */
package com.telsaria.addon.bproc.web.screens.modeler;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ModelerBrowser;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OpenInModelerTest {

    @Test
    @SuppressWarnings("unchecked")
    void deployedDefinitionOpensInTheModelerFromTheList() {
        TestContext.bean(BprocRepositoryService.class).deployProcess("openedInModeler.bpmn20.xml", Bpmn.oneTask("openedInModeler", ""));
        Screens screens = TestContext.bean(Screens.class);
        Screen browse = screens.create("bproc_ProcessDefinitionData.browse", OpenMode.NEW_TAB);
        browse.show();
        DataGrid<ProcessDefinitionData> grid = (DataGrid<ProcessDefinitionData>) browse.getWindow().getComponent("processDefinitionsTable");
        // orElseThrow stops the test at this line if the deployed key is missing from the grid,
        // instead of failing later with a less direct error.
        grid.setSelected(grid.getRows().stream().filter(d -> d.getKey().equals("openedInModeler")).findFirst().orElseThrow());

        ((Button) browse.getWindow().getComponent("openInModelerBtn")).click();

        // The modeler is taken as the last entry of getOpenScreens. This relies on the button
        // opening exactly one screen and on that list being in opening order.
        Screen modeler = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        assertEquals("Process model openedInModeler", modeler.getWindow().getCaption());
        // ModelerBrowser reads back the calls made on the component. anyMatch accepts the
        // setBpmnXml call anywhere among them, but its first argument must equal the deployed
        // bytes decoded as UTF-8, character for character.
        ModelerBrowser browser = new ModelerBrowser((Modeler) modeler.getWindow().getComponent("modeler"));
        assertTrue(browser.read().stream().anyMatch(call -> call.function.equals("setBpmnXml")
                && call.arguments.getString(0).equals(new String(Bpmn.oneTask("openedInModeler", ""), StandardCharsets.UTF_8))));
    }
}
