/*
 * Editor for a process variable model, registered as the primary editor for that class, with the
 * edited entity held in processVariableDc. Before the screen is shown, the type lookup gets its
 * choices from the shared props panel helper.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.processvariable;

import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_ProcessVariable.edit")
@UiDescriptor("process-variable-edit.xml")
@EditedEntityContainer("processVariableDc")
@PrimaryEditorScreen(ProcessVariableModel.class)
public class ProcessVariableEdit extends StandardEditor<ProcessVariableModel> {

    @Inject
    protected LookupField<String> typeLookupField;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // Filling the options in BeforeShow means they are present when the lookup first renders.
        // In the options map, keys are the captions shown and values are the stored values.
        typeLookupField.setOptionsMap(getProcessVariableTypeOptionsMap());
    }

    /**
     * A protected hook, so a subclass can offer a different set of variable types.
     */
    protected Map<String, String> getProcessVariableTypeOptionsMap() {
        return modelerPropsPanelUiHelper.getProcessVariableTypesOptionsMap();
    }
}
