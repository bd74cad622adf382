/*
 * Checks that making a subprocess multi-instance through its loop characteristics fragment sends
 * one nested-object call with the sequential flag and collection settings. That call is followed
 * by formal-expression calls for the completion condition and the loop cardinality. Only the last
 * three recorded calls are compared, since the earlier lookup changes may send calls of their own.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.MultiAssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.screens.modeler.properties.subprocess.SubProcessPropertiesFragment;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class SubProcessPanelTest {

    @Test
    @SuppressWarnings("unchecked")
    void subProcessMadeMultiInstance() {
        PlayedModeler modeler = new PlayedModeler();
        SubProcessPropertiesFragment panel = modeler.select("bpmn:SubProcess", json("{'$type':'bpmn:SubProcess','id':'review'}"));
        ScreenFragment multiInstance = fragment(panel, "multiInstanceLoopCharacteristicsPropertiesFragment");
        modeler.sent();

        ((LookupField<MultiInstanceType>) component(multiInstance, "multiInstanceTypeLookup")).setValue(MultiInstanceType.SEQUENTIAL);
        ((LookupField<MultiAssigneeSource>) component(multiInstance, "collectionSourceLookup")).setValue(MultiAssigneeSource.PROCESS_VARIABLE);
        ((LookupField<String>) component(multiInstance, "collectionProcessVariableLookup")).pick("approvers");
        // Picking a process variable as the collection opens a dialog, which the test answers
        // "yes" before going on. In the expected call, elementVariable is the variable name with
        // _item appended (approvers_item), and collection and collectionValue are both approvers.
        TestContext.bean(Dialogs.class).getOpenDialogs().get(0).answer("yes");
        // Setting the completion condition sends it and then sends loopCardinality as null, in
        // that order, as the last two calls.
        type(component(multiInstance, "completionConditionField"), "${approved}");
        List<String> sent = modeler.sent();
        assertEquals(List.of(
                json("createOrUpdateNestedObject {'elementId':'review','nestedElementType':'bpmn:MultiInstanceLoopCharacteristics',"
                        + "'nestedPropertyName':'loopCharacteristics','objectProperties':{'collection':'approvers','collectionSource':'processVariable',"
                        + "'collectionValue':'approvers','elementVariable':'approvers_item','isSequential':true}}"),
                json("setMultiInstanceFormalExpression {'elementId':'review','propertyName':'completionCondition','value':'${approved}'}"),
                json("setMultiInstanceFormalExpression {'elementId':'review','propertyName':'loopCardinality','value':null}")),
                sent.subList(sent.size() - 3, sent.size()));
    }
}
