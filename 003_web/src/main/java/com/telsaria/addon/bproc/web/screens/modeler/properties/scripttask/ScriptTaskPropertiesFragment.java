/*
 * Shows and edits a script task's properties. Setting an element binds it to scriptTaskDc and
 * hands the modeler and the element to the multi-instance and execution listener fragments; an
 * empty script format then defaults to groovy. Each property change goes to the shared helper, and
 * changes to script, resultVariable and scriptFormat are also sent to the modeler as an update
 * command keyed by the element's business id. The edit button opens ScriptEditor as a dialog with
 * the current script and, on OK, writes the edited text back into the bound item.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.scripttask;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.ScriptTaskModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance.MultiInstanceLoopCharacteristicsPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_ScriptTaskPropertiesFragment")
@UiDescriptor("script-task-properties-fragment.xml")
public class ScriptTaskPropertiesFragment extends AbstractElementPropertiesFragment<ScriptTaskModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected MultiInstanceLoopCharacteristicsPropertiesFragment multiInstanceLoopCharacteristicsPropertiesFragment;

    @Inject
    protected ExecutionListenersFragment executionListenersFragment;

    @Inject
    protected InstanceContainer<ScriptTaskModel> scriptTaskDc;

    @Inject
    protected ScreenBuilders screenBuilders;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Override
    public Class<ScriptTaskModel> getInstanceClass() {
        return ScriptTaskModel.class;
    }

    @Override
    protected void onModelElementSet(ScriptTaskModel scriptTaskModel) {
        scriptTaskDc.setItem(scriptTaskModel);

        multiInstanceLoopCharacteristicsPropertiesFragment.setModeler(modeler);
        multiInstanceLoopCharacteristicsPropertiesFragment.setParentModelElement(scriptTaskModel);

        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(scriptTaskModel);

        // Null and empty are both replaced. This runs after the item is in scriptTaskDc, so the
        // new format can reach the property-change handler below and be sent to the modeler.
        if (Strings.isNullOrEmpty(scriptTaskModel.getScriptFormat())) {
            scriptTaskModel.setScriptFormat("groovy");
        }
    }

    @Subscribe(id = "scriptTaskDc", target = Target.DATA_CONTAINER)
    protected void onScriptTaskDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ScriptTaskModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());

        String property = event.getProperty();
        Object value = event.getValue();
        // The business id is read from the container's current item, which tells the modeler which
        // element to update.
        String businessId = scriptTaskDc.getItem().getBusinessId();

        // A new map per event, holding only the one changed property. For example, setting
        // resultVariable to total sends {resultVariable=total} for this business id.
        Map<String, Object> elementProperties = new HashMap<>();
        switch (property) {
            case "script":
            case "resultVariable":
            case "scriptFormat":
                elementProperties.put(property, value);

                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;

            // Other properties are only handled by the helper call above.
            default:
                // do nothing
        }
    }

    @Subscribe("editScriptBtn")
    protected void openScriptEditor(Button.ClickEvent event) {
        // Building does not show the screen, so the editor text and close listener can be set up
        // first.
        ScriptEditor scriptEditor = screenBuilders.screen(this)
                .withScreenClass(ScriptEditor.class)
                .withOpenMode(OpenMode.DIALOG)
                .build();

        scriptEditor.setSourceCodeValue(scriptTaskDc.getItem().getScript());

        // Registered before show, so the close is always observed.
        scriptEditor.addAfterCloseListener(afterCloseEvent -> {
            // ScriptEditor closes with this same constant on OK, so the identity check matches;
            // Cancel uses the plain close action and leaves the script as it was.
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                // Setting the script on the bound item can fire the script case of the
                // property-change handler, which sends the new text to the modeler.
                scriptTaskDc.getItem().setScript(scriptEditor.getSourceCodeValue());
            }
        });

        scriptEditor.show();
    }
}
