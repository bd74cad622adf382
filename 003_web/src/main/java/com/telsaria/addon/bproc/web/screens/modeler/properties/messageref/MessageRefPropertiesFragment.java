/*
 * Fragment that chooses which bpmn:Message an element's message event definition refers to.
 * setParentElement fills messageLookup with the messages parsed from the modeler's current BPMN
 * XML, sorted by instance name and followed by a "create new" entry, and then binds the element's
 * MessageRefModel to messageRefModelDc. Choosing an existing message sends an
 * UpdateEventDefinitionCmd to the modeler. Choosing the create-new entry opens
 * MessageDefinitionEdit as a dialog, and on commit the new message is added to the diagram as a
 * root element and selected. setModeler must be called before setParentElement.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.messageref;

import com.telsaria.addon.bproc.web.entities.model.HasMessageRefModel;
import com.telsaria.addon.bproc.web.entities.model.MessageDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.MessageRefModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messagedefinition.MessageDefinitionEdit;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateEventDefinitionCmd;
import com.telsaria.cuba.core.global.Metadata;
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

@UiController("bproc_MessageRefPropertiesFragment")
@UiDescriptor("message-ref-properties-fragment.xml")
public class MessageRefPropertiesFragment extends ScreenFragment {

    @Inject
    protected InstanceContainer<MessageRefModel> messageRefModelDc;
    @Inject
    protected LookupField<String> messageLookup;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected MetadataTools metadataTools;

    /**
     * Set by setModeler. initMessageLookup and the messageRef handler both dereference it.
     */
    protected Modeler modeler;
    /**
     * Supplies the business id of the element whose bpmn:MessageEventDefinition is updated, and
     * the MessageRefModel shown in messageRefModelDc.
     */
    protected HasMessageRefModel parentElement;

    /**
     * Value stored under the create-new lookup entry. When messageRef takes this value, the editor
     * opens and no update is sent to the modeler.
     */
    protected static final String CREATE_NEW_DEFINITION_ID = "__createNewDefinition";
    @Inject
    protected Metadata metadata;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected DataContext dataContext;

    public void setParentElement(HasMessageRefModel parentElement) {
        this.parentElement = parentElement;
        // The options are rebuilt from the modeler's current XML before the item is bound, on
        // every call.
        initMessageLookup();
        messageRefModelDc.setItem(parentElement.getMessageRefModel());
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    @Subscribe(id = "messageRefModelDc", target = Target.DATA_CONTAINER)
    protected void onMessageRefModelDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<MessageRefModel> event) {
        // Only messageRef is acted on. Changes to any other property fall to the default case and
        // are ignored.
        switch (event.getProperty()) {
            case "messageRef":
                String value = (String) event.getValue();
                if (CREATE_NEW_DEFINITION_ID.equals(value)) {
                    // The previous value is passed on so the lookup can be put back to it if the
                    // dialog closes without a commit.
                    showNewMessageDefinitionEditor((String) event.getPrevValue());
                    break;
                } else {
                    // Writes the chosen bpmn:Message id into the messageRef of the element's
                    // bpmn:MessageEventDefinition. A cleared lookup sends null.
                    modeler.updateEventDefinition(new UpdateEventDefinitionCmd(
                            parentElement.getBusinessId(),
                            "bpmn:MessageEventDefinition",
                            "bpmn:Message",
                            (String) event.getValue(),
                            "messageRef"));
                    break;
                }
            default: break;
        }
    }

    protected void showNewMessageDefinitionEditor(String prevMessageRef) {
        // The new entity is edited in a dialog whose data context is nested in this fragment's
        // dataContext.
        MessageDefinitionEdit editor = screenBuilders.editor(MessageDefinitionModel.class, this)
                .newEntity()
                .withScreenClass(MessageDefinitionEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withAfterCloseListener(afterCloseEvent -> {
                    // Only commit-and-close adds the bpmn:Message root element. Any other way of
                    // closing leaves the diagram as it was and gives the lookup back its previous
                    // value.
                    if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        MessageDefinitionEdit closedEditor = (MessageDefinitionEdit) afterCloseEvent.getScreen();
                        // Only the id and name of the new definition are written to the
                        // bpmn:Message root element.
                        Map<String, Object> properties = new HashMap<>();
                        MessageDefinitionModel newMessageDefinition = closedEditor.getEditedEntity();
                        properties.put("id", newMessageDefinition.getBusinessId());
                        properties.put("name", newMessageDefinition.getName());
                        modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(
                                newMessageDefinition.getBusinessId(),
                                "bpmn:Message",
                                properties));
                        // The create-new entry is removed and put back after the new message. In
                        // an insertion-ordered map such as the LinkedHashMap built in
                        // initMessageLookup, this keeps it last. The new message itself is
                        // appended rather than sorted into place.
                        Map<String, String> optionsMap = messageLookup.getOptionsMap();
                        optionsMap.remove(messageBundle.getMessage("createNew"));
                        optionsMap.put(metadataTools.getInstanceName(newMessageDefinition),
                                newMessageDefinition.getBusinessId());
                        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
                        // The edited map is handed back to the lookup, and only then is the new id
                        // selected, so the value is already among the options.
                        messageLookup.setOptionsMap(optionsMap);
                        messageLookup.setValue(newMessageDefinition.getBusinessId());
                    } else {
                        messageLookup.setValue(prevMessageRef);
                    }
                })
                .build();
        editor.show();
    }

    protected void initMessageLookup() {
        // Reads the message definitions from the modeler's current state, so a modeler must be
        // set.
        List<MessageDefinitionModel> messageDefinitions = bpmnXmlParser.getMessageDefinitions(modeler.getBpmnXmlFromState());
        Map<String, String> optionsMap = new LinkedHashMap<>();
        // Sorts the list returned by the parser in place, by instance name.
        messageDefinitions.sort(Comparator.comparing(o -> metadataTools.getInstanceName(o)));
        for (MessageDefinitionModel messageDefinition : messageDefinitions) {
            // Options are keyed by display name. If two messages share a name, the later put
            // overwrites the earlier, and only the last id is kept.
            optionsMap.put(metadataTools.getInstanceName(messageDefinition), messageDefinition.getBusinessId());
        }
        // Added after the loop, so the create-new entry comes after all sorted messages.
        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
        messageLookup.setOptionsMap(optionsMap);
    }
}
