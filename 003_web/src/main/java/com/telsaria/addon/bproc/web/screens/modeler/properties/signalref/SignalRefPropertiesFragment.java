/*
 * Lets the user choose which signal definition a signal-referencing diagram element uses, or
 * create a new global one in a dialog. The lookup options are built from the signal definitions
 * parsed out of the modeler's current BPMN XML, with a sentinel entry for creating a new
 * definition appended last. Choosing a definition sends an event definition update to the modeler;
 * choosing the sentinel opens the editor instead, and on commit the new definition is added to the
 * diagram and to the lookup. setModeler must be called before setParentElement.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.signalref;

import com.telsaria.addon.bproc.web.entities.model.HasSignalRefModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionScope;
import com.telsaria.addon.bproc.web.entities.model.SignalRefModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signaldefinition.SignalDefinitionEdit;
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

@UiController("bproc_SignalRefPropertiesFragment")
@UiDescriptor("signal-ref-properties-fragment.xml")
public class SignalRefPropertiesFragment extends ScreenFragment {

    @Inject
    protected InstanceContainer<SignalRefModel> signalRefDc;

    @Inject
    protected LookupField<String> signalLookup;

    @Inject
    protected BpmnXmlParser bpmnXmlParser;

    @Inject
    protected MetadataTools metadataTools;

    protected Modeler modeler;

    protected HasSignalRefModel parentElement;

    /**
     * Option value that marks the create-new entry; the handler below never sends it to the
     * modeler as a signal reference.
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

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    public void setParentElement(HasSignalRefModel parentElement) {
        this.parentElement = parentElement;
        this.signalRefDc.setItem(parentElement.getSignalRefModel());
        // Reads the diagram XML through the modeler, so the modeler must already be set.
        initSignalLookup();
    }

    @Subscribe(id = "signalRefDc", target = Target.DATA_CONTAINER)
    protected void onSignalRefDcItemPropertyChange(final InstanceContainer.ItemPropertyChangeEvent<SignalRefModel> event) {
        switch (event.getProperty()) {
            case "signalRef":
                String value = (String) event.getValue();
                // The sentinel is caught here, and the previous reference is passed on so it can
                // be restored if the dialog is cancelled; the break keeps the sentinel out of the
                // diagram.
                if (CREATE_NEW_DEFINITION_ID.equals(value)) {
                    showNewSignalDefinitionEditor((String) event.getPrevValue());
                    break;
                }
                // The chosen definition's business id is the value written; a null value from a
                // cleared lookup is passed through unchanged.
                this.modeler.updateEventDefinition(
                    new UpdateEventDefinitionCmd(this.parentElement.getBusinessId(),
                        "bpmn:SignalEventDefinition",
                        "bpmn:Signal",
                        value, "signalRef"));
                break;
            default:
        }
    }

    protected void showNewSignalDefinitionEditor(String prevSignalRef) {
        // Opens a dialog on a new definition whose scope starts as GLOBAL; because of the parent
        // data context, commit merges it into this fragment's data context rather than saving it
        // separately.
        SignalDefinitionEdit editor = screenBuilders.editor(SignalDefinitionModel.class, this)
                .newEntity()
                .withScreenClass(SignalDefinitionEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withInitializer(signalDefinitionModel -> signalDefinitionModel.setScope(SignalDefinitionScope.GLOBAL))
                .withAfterCloseListener(afterCloseEvent -> {
                    // Any close action other than commit-and-close leaves the diagram and the
                    // options unchanged and gives the lookup back its previous value.
                    if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                        SignalDefinitionEdit closedEditor = (SignalDefinitionEdit) afterCloseEvent.getScreen();
                        // The new definition becomes a root bpmn:Signal element keyed by its
                        // business id, with its id, name and scope id as attributes.
                        Map<String, Object> properties = new HashMap<>();
                        SignalDefinitionModel newSignalDefinition = closedEditor.getEditedEntity();
                        properties.put("id", newSignalDefinition.getBusinessId());
                        properties.put("name", newSignalDefinition.getName());
                        properties.put("scope", newSignalDefinition.getScope().getId());
                        modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(
                                newSignalDefinition.getBusinessId(), "bpmn:Signal", properties));
                        // keep the "create new" option as the last one in the lookup
                        Map<String, String> optionsMap = signalLookup.getOptionsMap();
                        optionsMap.remove(messageBundle.getMessage("createNew"));
                        optionsMap.put(metadataTools.getInstanceName(newSignalDefinition), newSignalDefinition.getBusinessId());
                        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
                        signalLookup.setOptionsMap(optionsMap);
                        // Replaces the sentinel selection with the new definition's id.
                        signalLookup.setValue(newSignalDefinition.getBusinessId());
                    } else {
                        signalLookup.setValue(prevSignalRef);
                    }
                })
                .build();
        editor.show();
    }

    protected void initSignalLookup() {
        List<SignalDefinitionModel> signalDefinitions =
                bpmnXmlParser.getSignalDefinitions(modeler.getBpmnXmlFromState());
        Map<String, String> optionsMap = new LinkedHashMap<>();
        // Sorts the parsed list in place by instance name, so the options read alphabetically:
        // definitions named Beta and Alpha give Alpha, Beta, then the create-new entry. Keys are
        // display names, so when two definitions share a name, the later one in sorted order
        // overwrites the earlier entry's id and only one option shows.
        signalDefinitions.sort(Comparator.comparing(o -> metadataTools.getInstanceName(o)));
        for (SignalDefinitionModel signalDefinition : signalDefinitions) {
            optionsMap.put(metadataTools.getInstanceName(signalDefinition), signalDefinition.getBusinessId());
        }
        // Added after the loop, and LinkedHashMap keeps insertion order, so the create-new entry
        // ends up last.
        optionsMap.put(messageBundle.getMessage("createNew"), CREATE_NEW_DEFINITION_ID);
        signalLookup.setOptionsMap(optionsMap);
    }
}
