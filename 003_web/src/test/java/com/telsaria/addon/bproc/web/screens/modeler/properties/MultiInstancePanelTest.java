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
        bean("reviewersProvider", (UserListProvider) executionId -> null);
        PlayedModeler modeler = new PlayedModeler();
        UserTaskPropertiesFragment panel = modeler.select("bpmn:UserTask", json("{'$type':'bpmn:UserTask','id':'approve'}"));
        ScreenFragment multiInstance = fragment(panel, "multiInstanceLoopCharacteristicsPropertiesFragment");
        modeler.sent();

        ((LookupField<MultiInstanceType>) component(multiInstance, "multiInstanceTypeLookup")).setValue(MultiInstanceType.PARALLEL);
        ((LookupField<MultiAssigneeSource>) component(multiInstance, "collectionSourceLookup")).setValue(MultiAssigneeSource.PROCESS_VARIABLE);
        ((LookupField<String>) component(multiInstance, "collectionProcessVariableLookup")).pick("approvers");
        Dialogs.OptionDialogBuilder dialog = TestContext.bean(Dialogs.class).getOpenDialogs().get(0);
        System.out.println(dialog);
        dialog.answer("yes");
        modeler.sent().forEach(System.out::println);

        ((LookupField<MultiInstanceType>) component(multiInstance, "multiInstanceTypeLookup")).setValue(MultiInstanceType.SEQUENTIAL);
        ((LookupField<MultiAssigneeSource>) component(multiInstance, "collectionSourceLookup")).setValue(MultiAssigneeSource.USER_LIST_PROVIDER);
        ((LookupField<String>) component(multiInstance, "collectionUserListProviderLookup")).pick("reviewersProvider");
        dialog = TestContext.bean(Dialogs.class).getOpenDialogs().get(0);
        System.out.println(dialog);
        dialog.answer("yes");
        modeler.sent().forEach(System.out::println);
    }
}
