/*
 * Editor for an InputDefinition held in inputDefinitionDc. Before showing, it limits the type
 * lookup to four fixed type names. Once shown, it selects the label text.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.inputdefinition;

import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.InputDefinition;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@UiController("bproc_InputDefinitionEdit")
@UiDescriptor("input-definition-edit.xml")
@EditedEntityContainer("inputDefinitionDc")
@PrimaryEditorScreen(InputDefinition.class)
public class InputDefinitionEdit extends StandardEditor<InputDefinition> {

    @Inject
    protected LookupField<String> typeLookup;
    @Inject
    protected InstanceContainer<InputDefinition> inputDefinitionDc;
    @Inject
    protected TextField<String> labelField;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // These are the exact strings InputEntryEdit compares against. Any other type would leave
        // all of its value fields hidden.
        List<String> types = Arrays.asList("string", "number", "boolean", "date");
        typeLookup.setOptionsList(types);
    }

    @Subscribe
    protected void onAfterShow(AfterShowEvent event) {
        // Selecting the whole label lets the first keystroke replace the existing text.
        labelField.selectAll();
    }
}
