/*
 * Lets the user choose which bpmn:Error an error event definition refers to, or create a new one.
 * The lookup options come from the error definitions parsed out of the modeler's current BPMN XML,
 * with a create-new sentinel added last. Choosing a real option sends an UpdateEventDefinitionCmd
 * to the modeler. Choosing the sentinel opens an ErrorDefinitionEdit dialog, and committing that
 * dialog adds a root element and a matching option. setModeler must be called before
 * setParentElement, because building the options reads the modeler's XML.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.errorref;

import com.telsaria.addon.bproc.web.entities.model.ErrorDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.ErrorRefModel;
import com.telsaria.addon.bproc.web.entities.model.HasErrorRefModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errordefinition.ErrorDefinitionEdit;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateEventDefinitionCmd;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_ErrorRefPropertiesFragment")
@UiDescriptor("error-ref-properties-fragment.xml")
public class ErrorRefPropertiesFragment extends ScreenFragment {

    /**
     * Option value that marks the create-new entry. The change handler intercepts it, so it is
     * never sent to the modeler as a reference.
     */
    protected static final String CREATE_NEW_DEFINITION_ID = "__createNewDefinition";

    @Inject
    private InstanceContainer<ErrorRefModel> errorRefModelDc;

    @Inject
    private LookupField<String> errorLookup;

    @Inject
    protected BpmnXmlParser bpmnXmlParser;

    @Inject
    protected MetadataTools metadataTools;

    @Inject
    protected ScreenBuilders screenBuilders;

    @Inject
    protected DataContext dataContext;

    @Inject
    protected MessageBundle messageBundle;

    private HasErrorRefModel parentElement;

    protected Modeler modeler;

    public void setParentElement(HasErrorRefModel parentElement) {
        this.parentElement = parentElement;
        // Fails if modeler has not been set yet.
        initErrorLookup();
        errorRefModelDc.setItem(parentElement.getErrorRefModel());
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    @Subscribe(id = "errorRefModelDc", target = Target.DATA_CONTAINER)
    public void onErrorRefModelDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ErrorRefModel> event) {
        // Only errorRef changes are handled. Changes to other properties of the ErrorRefModel are
        // ignored.
        if ("errorRef".equals(event.getProperty())) {
            String value = (String) event.getValue();
            if (CREATE_NEW_DEFINITION_ID.equals(value)) {
                // The previous reference is passed in because, by the time this event fires, the
                // sentinel has already replaced it in the model.
                showNewErrorDefinitionEditor((String) event.getPrevValue());
            } else {
                // Any other value, including null, is written as the errorRef attribute of the
                // element's bpmn:ErrorEventDefinition.
                modeler.updateEventDefinition(new UpdateEventDefinitionCmd(parentElement.getBusinessId(),
                        "bpmn:ErrorEventDefinition", "bpmn:Error", (String) event.getValue(),
                        "errorRef"));
            }
        }
    }

    protected void showNewErrorDefinitionEditor(String prevErrorRef) {
        // The new entity is edited with this fragment's data context as its parent, so the
        // dialog's changes go into that context.
        screenBuilders.editor(ErrorDefinitionModel.class, this)
                .newEntity()
                .withScreenClass(ErrorDefinitionEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withAfterCloseListener(afterCloseEvent -> {
                    // Only a committed dialog adds a bpmn:Error root element and a new option.
                    // Cancelling leaves the diagram as it was and gives the lookup back its
                    // previous value.
                    if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        ErrorDefinitionEdit editor = (ErrorDefinitionEdit) afterCloseEvent.getScreen();

                        Map<String, Object> properties = new HashMap<>();
                        ErrorDefinitionModel editedEntity = editor.getEditedEntity();
                        // The root element mirrors the entity. Its business id becomes the XML id,
                        // and name and errorCode are copied as they are.
                        properties.put("id", editedEntity.getBusinessId());
                        properties.put("name", editedEntity.getName());
                        properties.put("errorCode", editedEntity.getErrorCode());

                        modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(editedEntity.getBusinessId(),
                                "bpmn:Error", properties));

                        // keep the "create new" option at the end of the list
                        Map<String, String> optionsMap = errorLookup.getOptionsMap();
                        // Removing the key before adding it again matters, because in an
                        // insertion-ordered map, putting an existing key keeps the key's old
                        // position.
                        optionsMap.remove(messageBundle.getMessage("createNew"));
                        // Options are keyed by display name. A new definition whose display name
                        // matches an existing option overwrites that option's id.
                        optionsMap.put(metadataTools.getInstanceName(editedEntity), editedEntity.getBusinessId());
                        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
                        errorLookup.setOptionsMap(optionsMap);

                        errorLookup.setValue(editedEntity.getBusinessId());
                    } else {
                        errorLookup.setValue(prevErrorRef);
                    }
                })
                .build()
                .show();
    }

    protected void initErrorLookup() {
        List<ErrorDefinitionModel> errorDefinitions = bpmnXmlParser.getErrorDefinitions(modeler.getBpmnXmlFromState());
        Map<String, String> optionsMap = new LinkedHashMap<>();
        // Sorts the parsed list in place by display name. For example, definitions named Timeout
        // and Auth give the options Auth, Timeout, then the create-new entry. Two definitions with
        // the same display name collapse into one option that holds the later id.
        errorDefinitions.sort(Comparator.comparing(o -> metadataTools.getInstanceName(o)));
        for (ErrorDefinitionModel errorDefinition : errorDefinitions) {
            optionsMap.put(metadataTools.getInstanceName(errorDefinition), errorDefinition.getBusinessId());
        }
        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
        errorLookup.setOptionsMap(optionsMap);
    }

}
