/*
 * Plays a person turning a user task into a multi-instance task and checks the commands the server
 * then sends to the browser. Selecting the task opens its panel, and the lookups of the nested
 * multi-instance fragment set the type, the collection source and the collection, after which a
 * dialog is answered. A process-variable collection is checked first, then a user-list-provider
 * bean. Both passes show how the collection, the element variable and the assignee expression are
 * derived from the chosen name.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.provider.UserListProvider;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.MultiAssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.screens.modeler.properties.usertask.UserTaskPropertiesFragment;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class MultiInstancePanelTest {

    @Test
    @SuppressWarnings("unchecked")
    void userTaskMadeMultiInstance() {
        // The lambda ignores the execution id and returns null, since only the bean name reaches
        // the commands. PlayedModeler.bean keeps the first bean if this name is already
        // registered.
        bean("reviewersProvider", (UserListProvider) executionId -> null);
        PlayedModeler modeler = new PlayedModeler();
        UserTaskPropertiesFragment panel = modeler.select("bpmn:UserTask", json("{'$type':'bpmn:UserTask','id':'approve'}"));
        ScreenFragment multiInstance = fragment(panel, "multiInstanceLoopCharacteristicsPropertiesFragment");
        // Drains the commands sent while the panel opened, so the list read below starts with the
        // field edits.
        modeler.sent();

        LookupField<MultiInstanceType> type = component(multiInstance, "multiInstanceTypeLookup");
        LookupField<MultiAssigneeSource> source = component(multiInstance, "collectionSourceLookup");
        type.setValue(MultiInstanceType.PARALLEL);
        source.setValue(MultiAssigneeSource.PROCESS_VARIABLE);
        ((LookupField<String>) component(multiInstance, "collectionProcessVariableLookup")).pick("approvers");
        // Confirms the dialog the edits opened; the assignee updates asserted at the end of the
        // list are expected after this answer.
        TestContext.bean(Dialogs.class).getOpenDialogs().get(0).answer("yes");

        List<String> sent = modeler.sent();
        // Positions 12 and 14 are fixed, so a command added or dropped earlier in the sequence
        // shifts them. The element variable is the collection name plus "_item" ('approvers' gives
        // 'approvers_item'), PARALLEL gives isSequential false, and the assignee becomes
        // '${approvers_item.id}'.
        assertEquals(json("createOrUpdateNestedObject {'elementId':'approve',"
                + "'nestedElementType':'bpmn:MultiInstanceLoopCharacteristics','nestedPropertyName':'loopCharacteristics',"
                + "'objectProperties':{'collection':'approvers','collectionSource':'processVariable','collectionValue':'approvers',"
                + "'elementVariable':'approvers_item','isSequential':false}}"), sent.get(12));
        assertEquals(json("setMultiInstanceFormalExpression {'elementId':'approve','propertyName':'loopCardinality','value':null}"),
                sent.get(14));
        assertEquals(List.of(
                json("updateElementProperties {'elementId':'approve','properties':{'assigneeValue':'${approvers_item.id}'}}"),
                json("updateElementProperties {'elementId':'approve','properties':{'assignee':'${approvers_item.id}'}}")),
                sent.subList(15, sent.size()));

        // This second pass is checked with contains, not by position. SEQUENTIAL gives
        // isSequential true, and the provider source turns the bean name into
        // '${reviewersProvider.get(execution.id)}' while collectionValue keeps the bare name.
        type.setValue(MultiInstanceType.SEQUENTIAL);
        source.setValue(MultiAssigneeSource.USER_LIST_PROVIDER);
        ((LookupField<String>) component(multiInstance, "collectionUserListProviderLookup")).pick("reviewersProvider");
        TestContext.bean(Dialogs.class).getOpenDialogs().get(0).answer("yes");

        assertTrue(modeler.sent().contains(json("createOrUpdateNestedObject {'elementId':'approve',"
                + "'nestedElementType':'bpmn:MultiInstanceLoopCharacteristics','nestedPropertyName':'loopCharacteristics',"
                + "'objectProperties':{'collection':'${reviewersProvider.get(execution.id)}','collectionSource':'userListProvider',"
                + "'collectionValue':'reviewersProvider','elementVariable':'reviewersProvider_item','isSequential':true}}")));
    }
}
