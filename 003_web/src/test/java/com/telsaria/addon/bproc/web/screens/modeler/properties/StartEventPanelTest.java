/*
 * Checks that the start event properties panel sends the right calls when process variables are
 * added, renamed and removed, and when a message, signal or timer is chosen for its event
 * definition. Each change goes through an editor screen or a lookup, and the test compares the
 * full ordered record from the modeler. The second test reselects the same element id with
 * different event definitions, and each selection builds a new panel. Nothing is emptied between
 * those selections, so a single assertion covers all of them.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.TimerDefinitionType;
import com.telsaria.addon.bproc.web.screens.modeler.properties.processvariable.ProcessVariableEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signaldefinition.SignalDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.startevent.StartEventPropertiesFragment;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class StartEventPanelTest {

    @Test
    @SuppressWarnings("unchecked")
    void processVariablesAddedRenamedAndRemoved() {
        PlayedModeler modeler = new PlayedModeler();
        StartEventPropertiesFragment panel = modeler.select("bpmn:StartEvent", json("{'$type':'bpmn:StartEvent','id':'start'}"));
        // Empties the record so the assertion below starts with the first variable call.
        modeler.sent();
        Table<ProcessVariableModel> variables = component(panel, "processVariablesTable");
        // A start event with no event definitions shows the process variables table.
        assertTrue(variables.isVisible());

        variables.getAction("create").actionPerform(null);
        ProcessVariableEdit edit = opened(ProcessVariableEdit.class);
        type(component(edit, "nameField"), "amount");
        ((LookupField<String>) component(edit, "typeLookupField")).setValue("long");
        // Committing the new variable sends createOrUpdateProcessVariable with the name used both
        // as the key and inside the properties.
        commit(edit);
        variables.setSelected(variables.getRows().get(0));
        variables.getAction("edit").actionPerform(null);
        edit = opened(ProcessVariableEdit.class);
        type(component(edit, "nameField"), "total");
        // The rename call keeps the old name 'amount' as variableName while the properties carry
        // 'total'. This lets the browser find the existing entry. The type 'long' carries over
        // from the first edit.
        commit(edit);
        variables.setSelected(variables.getRows().get(0));
        // Removal is keyed by the current name, total.
        variables.getAction("remove").actionPerform(null);

        assertEquals(List.of(
                json("createOrUpdateProcessVariable {'elementId':'start','properties':{'name':'amount','type':'long'},'variableName':'amount'}"),
                json("createOrUpdateProcessVariable {'elementId':'start','properties':{'name':'total','type':'long'},'variableName':'amount'}"),
                json("removeProcessVariable {'elementId':'start','variableName':'total'}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void messageSignalAndTimer() {
        PlayedModeler modeler = new PlayedModeler();
        StartEventPropertiesFragment panel = modeler.select("bpmn:StartEvent", json("{'$type':'bpmn:StartEvent','id':'start',"
                + "'eventDefinitions':[{'$type':'bpmn:MessageEventDefinition'}]}"));
        ScreenFragment message = fragment(panel, "messageRefPropertiesFragment");
        ((LookupField<String>) component(message, "messageLookup")).pick("Order placed (orderPlaced)");

        panel = modeler.select("bpmn:StartEvent", json("{'$type':'bpmn:StartEvent','id':'start',"
                + "'eventDefinitions':[{'$type':'bpmn:SignalEventDefinition'}]}"));
        ScreenFragment signal = fragment(panel, "signalRefPropertiesFragment");
        LookupField<String> signalLookup = component(signal, "signalLookup");
        signalLookup.pick("Alarm (alarm)");
        // "Create new..." opens SignalDefinitionEdit instead of choosing a signal. On commit, the
        // panel first creates the root bpmn:Signal element with global scope, then points the
        // event definition at it, and the lookup's value becomes the new id.
        signalLookup.pick("Create new...");
        SignalDefinitionEdit signalEdit = opened(SignalDefinitionEdit.class);
        type(component(signalEdit, "businessIdField"), "stockLow");
        type(component(signalEdit, "nameField"), "Stock low");
        commit(signalEdit);
        assertEquals("stockLow", signalLookup.getValue());

        panel = modeler.select("bpmn:StartEvent", json("{'$type':'bpmn:StartEvent','id':'start',"
                + "'eventDefinitions':[{'$type':'bpmn:TimerEventDefinition','timeCycle':{'body':'R3/PT1H'}}]}"));
        ScreenFragment timer = fragment(panel, "timerDescriptionPropertiesFragment");
        ((LookupField<TimerDefinitionType>) component(timer, "timerDefinitionTypeLookup")).setValue(TimerDefinitionType.TIME_DATE);
        type(component(timer, "timeDateField"), "2030-01-01T10:00:00");

        assertEquals(List.of(
                json("updateEventDefinition {'elementId':'start','eventDefinitionType':'bpmn:MessageEventDefinition',"
                        + "'propertyName':'messageRef','referencedElementId':'orderPlaced','referencedElementType':'bpmn:Message'}"),
                json("updateEventDefinition {'elementId':'start','eventDefinitionType':'bpmn:SignalEventDefinition',"
                        + "'propertyName':'signalRef','referencedElementId':'alarm','referencedElementType':'bpmn:Signal'}"),
                json("createOrUpdateRootElement {'elementId':'stockLow','elementType':'bpmn:Signal',"
                        + "'properties':{'id':'stockLow','name':'Stock low','scope':'global'}}"),
                json("updateEventDefinition {'elementId':'start','eventDefinitionType':'bpmn:SignalEventDefinition',"
                        + "'propertyName':'signalRef','referencedElementId':'stockLow','referencedElementType':'bpmn:Signal'}"),
                json("updateTimerEventDefinition {'elementId':'start','timerDefinitionType':'timeDate','value':'2030-01-01T10:00:00'}")),
                modeler.sent());
    }
}
