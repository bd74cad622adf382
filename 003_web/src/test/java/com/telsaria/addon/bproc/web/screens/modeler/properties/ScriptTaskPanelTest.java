/*
 * Checks the script task panel. Selecting the task sends a default script format, the script
 * written in the script editor goes to the task's script property, and typing a format sends it.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.web.screens.modeler.properties.scripttask.ScriptEditor;
import com.telsaria.addon.bproc.web.screens.modeler.properties.scripttask.ScriptTaskPropertiesFragment;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.TextArea;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class ScriptTaskPanelTest {

    @Test
    void scriptAndFormat() {
        PlayedModeler modeler = new PlayedModeler();
        ScriptTaskPropertiesFragment panel = modeler.select("bpmn:ScriptTask", json("{'$type':'bpmn:ScriptTask','id':'calc'}"));
        // A task with no script format gets 'groovy' sent as soon as it is selected.
        assertEquals(List.of(json("updateElementProperties {'elementId':'calc','properties':{'scriptFormat':'groovy'}}")), modeler.sent());

        ((Button) component(panel, "editScriptBtn")).click();
        ScriptEditor editor = opened(ScriptEditor.class);
        type(component(editor, "codeEditor"), "execution.setVariable('total', 42)");
        ((Button) component(editor, "okButton")).click();
        type(component(panel, "scriptFormatField"), "javascript");

        // The script's single quotes are put in after json(), which would otherwise turn them into
        // double quotes.
        assertEquals(List.of(
                json("updateElementProperties {'elementId':'calc','properties':{'script':'execution.setVariable(%s, 42)'}}").replace("%s", "'total'"),
                json("updateElementProperties {'elementId':'calc','properties':{'scriptFormat':'javascript'}}")), modeler.sent());
        // The panel's script area shows the script returned from the editor.
        assertEquals("execution.setVariable('total', 42)", ((TextArea<?>) component(panel, "scriptField")).getValue());
    }
}
