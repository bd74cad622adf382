/*
 * Properties panel fragment for a start event. When an event is set, it merges the event into the
 * fragment's data context and shows one specialised section, chosen in this order: message
 * reference, signal reference, timer, or form data for a start event not nested in a subProcess;
 * execution listeners are wired in every case. A process variables table is shown only while the
 * form type is NO_FORM, and changes to its container become modeler commands keyed by the start
 * event's business id. Changing the form type clears all process variables, which also removes
 * each one from the diagram.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.startevent;

import com.telsaria.addon.bproc.web.entities.model.FormDataModel;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.StartEventModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formdata.FormDataPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messageref.MessageRefPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signalref.SignalRefPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.timerdescription.TimerDescriptionPropertiesFragment;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateProcessVariableCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveProcessVariableCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.GroupBoxLayout;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_StartEventPropertiesFragment")
@UiDescriptor("start-event-properties-fragment.xml")
public class StartEventPropertiesFragment extends AbstractElementPropertiesFragment<StartEventModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<StartEventModel> startEventDc;

    @Inject
    protected FormDataPropertiesFragment formDataPropertiesFragment;

    @Inject
    protected ExecutionListenersFragment executionListenersFragment;

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;

    @Inject
    protected GroupBoxLayout messageGroupBox;

    @Inject
    protected GroupBoxLayout formDataGroupBox;

    @Inject
    protected MessageRefPropertiesFragment messageRefPropertiesFragment;

    @Inject
    protected GroupBoxLayout signalRefGroupBox;

    @Inject
    protected SignalRefPropertiesFragment signalRefPropertiesFragment;

    @Inject
    protected TimerDescriptionPropertiesFragment timerDescriptionPropertiesFragment;

    @Inject
    protected GroupBoxLayout timerDescriptionGroupBox;

    @Inject
    protected BpmnXmlParser bpmnXmlParser;

    @Inject
    protected GroupBoxLayout processVariablesGroupBox;

    @Inject
    protected ScreenBuilders screenBuilders;

    @Inject
    protected Table<ProcessVariableModel> processVariablesTable;

    @Inject
    protected DataContext dataContext;

    @Inject
    protected CollectionPropertyContainer<ProcessVariableModel> processVariablesDc;

    @Override
    public Class<StartEventModel> getInstanceClass() {
        return StartEventModel.class;
    }

    @Override
    protected void onModelElementSet(StartEventModel modelElement) {
        // Uses the instance that merge returns, which is the one this data context tracks, so the
        // container and the nested editors opened with this context all work on that instance.
        modelElement = dataContext.merge(modelElement);

        startEventDc.setItem(modelElement);
        // Only the first matching branch runs, so an event with both a message and a signal
        // reference shows just the message section; the other group boxes are not touched here.
        if (modelElement.getMessageRefModel() != null) {
            messageRefPropertiesFragment.setModeler(getModeler());
            messageRefPropertiesFragment.setParentElement(modelElement);
            messageGroupBox.setVisible(true);
        } else if (modelElement.getSignalRefModel() != null) {
            signalRefPropertiesFragment.setModeler(getModeler());
            signalRefPropertiesFragment.setParentElement(modelElement);
            signalRefGroupBox.setVisible(true);
        } else if (modelElement.getTimerDescription() != null) {
            timerDescriptionPropertiesFragment.setModeler(getModeler());
            timerDescriptionPropertiesFragment.setParentElement(modelElement);
            timerDescriptionGroupBox.setVisible(true);
        } else if (!isStartEventInsideSubProcess(modelElement)) {
            formDataPropertiesFragment.setModeler(modeler);
            formDataPropertiesFragment.setParentModelElement(modelElement);
            formDataGroupBox.setVisible(true);
        }
        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(modelElement);

        // Runs after startEventDc has its item, which initComponentsVisibility reads.
        initComponentsVisibility();
    }

    protected boolean isStartEventInsideSubProcess(StartEventModel modelElement) {
        // True when any ancestor, named subProcess, of the element with this business id exists in
        // the diagram XML from the modeler's current state.
        return bpmnXmlParser.hasAncestorWithName(modeler.getBpmnXmlFromState(), modelElement.getBusinessId(), "subProcess");
    }

    @Subscribe(id = "startEventDc", target = Target.DATA_CONTAINER)
    protected void onStartEventDcItemPropertyChange(final InstanceContainer.ItemPropertyChangeEvent<StartEventModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }

    @Subscribe(id = "formDataDc", target = Target.DATA_CONTAINER)
    protected void onFormDataDcItemPropertyChange(final InstanceContainer.ItemPropertyChangeEvent<FormDataModel> event) {
        // Only a change of the form type clears variables; other form data edits leave them in
        // place.
        if ("type".equals(event.getProperty())) {
            // Iterates over a copy because the loop removes from the live list; removing one item
            // at a time fires a separate REMOVE_ITEMS event for each, and the collection handler
            // reads only the first change, so each variable gets its own removal command.
            for (ProcessVariableModel processVariableModel : new ArrayList<>(processVariablesDc.getMutableItems())) {
                processVariablesDc.getMutableItems().remove(processVariableModel);
            }
            initComponentsVisibility();
        }
    }

    public void initComponentsVisibility() {
        // A start event without form data gives a null type, which hides the process variables
        // section just as any type other than NO_FORM does.
        FormType type = startEventDc.getItem().getFormData() != null ?
                startEventDc.getItem().getFormData().getType() : null;
        processVariablesGroupBox.setVisible(type == FormType.NO_FORM);
    }

    @Subscribe("processVariablesTable.create")
    protected void onProcessVariablesTableCreate(Action.ActionPerformedEvent event) {
        // The new variable defaults to type string; on commit it is added to the table's
        // container, whose ADD_ITEMS event creates the variable in the diagram.
        screenBuilders.editor(processVariablesTable)
                .newEntity()
                .withInitializer(processVariableModel -> {
                    processVariableModel.setType("string");
                })
                .withParentDataContext(dataContext)
                .build()
                .show();
    }

    @Subscribe("processVariablesTable.edit")
    protected void onProcessVariablesTableEdit(Action.ActionPerformedEvent event) {
        // Edits the variable selected in the table; each changed property then reaches the item
        // property handler below.
        screenBuilders.editor(processVariablesTable)
                .withParentDataContext(dataContext)
                .build()
                .show();
    }

    @Subscribe(id = "processVariablesDc", target = Target.DATA_CONTAINER)
    protected void onProcessVariablesDcItemPropertyChange(final InstanceContainer.ItemPropertyChangeEvent<ProcessVariableModel> event) {
        ProcessVariableModel processVariable = event.getItem();
        // On a rename, the old name identifies the variable to update while the properties carry
        // the new one: renaming amount to total sends variable name amount with name total. For
        // any other property the current name is used.
        String variableName = "name".equals(event.getProperty()) ? (String) event.getPrevValue() : processVariable.getName();
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", processVariable.getName());
        properties.put("type", processVariable.getType());
        modeler.createOrUpdateProcessVariable(new CreateOrUpdateProcessVariableCmd(
                startEventDc.getItem().getBusinessId(), variableName, properties));
    }

    @Subscribe(id = "processVariablesDc", target = Target.DATA_CONTAINER)
    protected void onProcessVariablesDcCollectionChange(final CollectionContainer.CollectionChangeEvent<ProcessVariableModel> event) {
        // Other change types send nothing to the modeler.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS
                || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            // Only the first changed item is read, so a change carrying several items reaches the
            // modeler for just one of them.
            ProcessVariableModel processVariable = event.getChanges().iterator().next();
            switch (event.getChangeType()) {
                case ADD_ITEMS:
                    // A new variable is created under its own name with name and type as
                    // properties, the same shape the rename path uses.
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("name", processVariable.getName());
                    properties.put("type", processVariable.getType());
                    modeler.createOrUpdateProcessVariable(new CreateOrUpdateProcessVariableCmd(
                            startEventDc.getItem().getBusinessId(), processVariable.getName(), properties));
                    break;
                case REMOVE_ITEMS:
                    // Removal is keyed only by the start event's business id and the variable's
                    // name.
                    modeler.removeProcessVariable(new RemoveProcessVariableCmd(
                            startEventDc.getItem().getBusinessId(), processVariable.getName()));
                    break;
            }
        }
    }
}
