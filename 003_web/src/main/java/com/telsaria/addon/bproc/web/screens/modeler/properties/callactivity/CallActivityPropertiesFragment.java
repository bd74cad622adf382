/*
 * Shows a call activity element in the modeler's properties panel and writes user edits back into
 * the diagram. onModelElementSet merges the element into the screen's DataContext, sets it into
 * callActivityDc, and passes the modeler and element to the execution listener and multi-instance
 * child fragments. Changes to a few call activity attributes are sent as element property updates.
 * Adding, removing or editing an entry in either the input or output bindings container rewrites
 * all "flowable:In" and "flowable:Out" extension elements. The binding editors are given the BPMN
 * XML of the current diagram and of the called process as source and target, with the two swapped
 * between input and output bindings, and the lookup button fills calledElement from a chosen
 * process definition.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.callactivity;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.web.entities.model.CallActivityModel;
import com.telsaria.addon.bproc.web.entities.model.CalledElementType;
import com.telsaria.addon.bproc.web.entities.model.InOutBindingModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.inoutbinding.InOutBindingModelEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance.MultiInstanceLoopCharacteristicsPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.processdefinition.ProcessDefinitionLookup;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Used as dedicated properties panel screen of {@link CallActivityModel} element
 * in vertical panel of business process modeler window.
 */
@UiController("bproc_CallActivityPropertiesFragment")
@UiDescriptor("call-activity-properties-fragment.xml")
public class CallActivityPropertiesFragment extends AbstractElementPropertiesFragment<CallActivityModel> {

    @Inject
    protected InstanceContainer<CallActivityModel> callActivityDc;
    @Inject
    protected CollectionContainer<InOutBindingModel> inBindingsDc;
    @Inject
    protected CollectionContainer<InOutBindingModel> outBindingsDc;
    @Inject
    protected Table<InOutBindingModel> inBindingsTable;
    @Inject
    protected Table<InOutBindingModel> outBindingsTable;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected MultiInstanceLoopCharacteristicsPropertiesFragment multiInstanceLoopCharacteristicsPropertiesFragment;

    @Override
    public Class<CallActivityModel> getInstanceClass() {
        return CallActivityModel.class;
    }

    @Override
    protected void onModelElementSet(CallActivityModel modelElement) {
        // The merged instance returned by the DataContext is the one used from here on. Binding
        // editors open with this DataContext as parent, so their commits land in the same context
        // that holds the element.
        modelElement = dataContext.merge(modelElement);
        callActivityDc.setItem(modelElement);

        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(modelElement);

        multiInstanceLoopCharacteristicsPropertiesFragment.setModeler(modeler);
        multiInstanceLoopCharacteristicsPropertiesFragment.setParentModelElement(modelElement);
    }

    @Subscribe(id = "callActivityDc", target = Target.DATA_CONTAINER)
    protected void onCallActivityDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<CallActivityModel> event) {
        // The common handler runs for every property, and the switch below adds the call activity
        // attributes on top of it.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
        String property = event.getProperty();
        Object value = event.getValue();
        String businessId = event.getItem().getBusinessId();
        Map<String, Object> elementProperties = new HashMap<>();
        // These four attributes are passed to the modeler unchanged, under their own property
        // names.
        switch (property) {
            case "calledElement":
            case "businessKey":
            case "inheritBusinessKey":
            case "inheritVariables": {
                elementProperties.put(property, value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;
            }
            case "calledElementType": {
                // The enum is sent as its id string, and null clears the attribute in the diagram.
                elementProperties.put(property, value != null ? ((CalledElementType) value).getId() : null);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;
            }
            // Any other property is handled only by the common handler above.
            default:
                break;
        }
    }

    @Subscribe(id = "inBindingsDc", target = Target.DATA_CONTAINER)
    protected void onInBindingsDcCollectionChange(CollectionContainer.CollectionChangeEvent<InOutBindingModel> event) {
        // Only additions and removals trigger a rewrite. Other collection change types do not, and
        // edits inside an item arrive through the property change handlers below.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            rewriteAllInOutBindingsInModeler();
        }
    }

    @Subscribe(id = "outBindingsDc", target = Target.DATA_CONTAINER)
    protected void onOutBindingsDcCollectionChange(CollectionContainer.CollectionChangeEvent<InOutBindingModel> event) {
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            rewriteAllInOutBindingsInModeler();
        }
    }

    /**
     * A single edited binding still rewrites every binding, because extension elements are only
     * removed by type and recreated, not updated one by one.
     */
    @Subscribe(id = "inBindingsDc", target = Target.DATA_CONTAINER)
    protected void onInBindingsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<InOutBindingModel> event) {
        rewriteAllInOutBindingsInModeler();
    }

    @Subscribe(id = "outBindingsDc", target = Target.DATA_CONTAINER)
    protected void onOutBindingsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<InOutBindingModel> event) {
        rewriteAllInOutBindingsInModeler();
    }

    /**
     * Both binding types are cleared before anything is recreated, and input bindings are created
     * before output bindings. For example, two input bindings and one output binding give two
     * remove commands followed by three create commands in that order.
     */
    protected void rewriteAllInOutBindingsInModeler() {
        modeler.removeExtensionElements(new RemoveExtensionElementsCmd(callActivityDc.getItem().getBusinessId(), "flowable:In"));
        modeler.removeExtensionElements(new RemoveExtensionElementsCmd(callActivityDc.getItem().getBusinessId(), "flowable:Out"));
        inBindingsDc.getItems().forEach(bindingModel -> createBindingInModeler(bindingModel, "flowable:In"));
        outBindingsDc.getItems().forEach(bindingModel -> createBindingInModeler(bindingModel, "flowable:Out"));
    }

    @Subscribe("inBindingsTable.create")
    protected void onInBindingsTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        // The editor opens for the table's container, and newEntity makes it create a new binding
        // rather than edit the selected one.
        InOutBindingModelEdit editor = screenBuilders.editor(inBindingsTable)
                .newEntity()
                .withScreenClass(InOutBindingModelEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build();
        // For an input binding, the source is the current diagram's state and the target is the
        // called process. The output handlers below swap the two.
        editor.setSourceProcessBpmnXml(getModeler().getBpmnXmlFromState());
        // May be null when no called element is set or no definition is found.
        editor.setTargetProcessBpmnXml(getCalledProcessBpmnXml());
        editor.show();
    }

    @Subscribe("inBindingsTable.edit")
    protected void onInBindingsTableEditActionPerformed(Action.ActionPerformedEvent event) {
        InOutBindingModelEdit editor = screenBuilders.editor(inBindingsTable)
                .withScreenClass(InOutBindingModelEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build();
        editor.setSourceProcessBpmnXml(getModeler().getBpmnXmlFromState());
        editor.setTargetProcessBpmnXml(getCalledProcessBpmnXml());
        editor.show();
    }

    @Subscribe("outBindingsTable.create")
    protected void onOutBindingsTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        InOutBindingModelEdit editor = screenBuilders.editor(outBindingsTable)
                .newEntity()
                .withScreenClass(InOutBindingModelEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build();
        // Output bindings map from the called process back into the current diagram, so the source
        // and target are reversed.
        editor.setSourceProcessBpmnXml(getCalledProcessBpmnXml());
        editor.setTargetProcessBpmnXml(getModeler().getBpmnXmlFromState());
        editor.show();
    }

    @Subscribe("outBindingsTable.edit")
    protected void onOutBindingsTableEditActionPerformed(Action.ActionPerformedEvent event) {
        InOutBindingModelEdit editor = screenBuilders.editor(outBindingsTable)
                .withScreenClass(InOutBindingModelEdit.class)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build();
        editor.setSourceProcessBpmnXml(getCalledProcessBpmnXml());
        editor.setTargetProcessBpmnXml(getModeler().getBpmnXmlFromState());
        editor.show();
    }

    /**
     * Returns null when calledElement is empty or cannot be resolved. With type ID, calledElement
     * is used directly as a process definition id. Any other type, including null, treats it as a
     * definition key and loads the latest version's XML.
     */
    @Nullable
    protected String getCalledProcessBpmnXml() {
        String targetBpmnXml = null;
        CallActivityModel callActivity = callActivityDc.getItem();
        String calledElement = callActivity.getCalledElement();
        if (!Strings.isNullOrEmpty(calledElement)) {
            if (callActivity.getCalledElementType() == CalledElementType.ID) {
                targetBpmnXml = bprocRepositoryService.getBpmnXml(calledElement);
            } else {
                List<ProcessDefinitionData> processDefinitions = bprocRepositoryService.createProcessDefinitionDataQuery()
                        .processDefinitionKey(calledElement)
                        .latestVersion()
                        .list();
                if (!processDefinitions.isEmpty()) {
                    // Only the first definition in the latest-version list is used.
                    targetBpmnXml = bprocRepositoryService.getBpmnXml(processDefinitions.get(0).getId());
                }
            }
        }
        return targetBpmnXml;
    }

    @Subscribe("openProcessDefinitionLookupBtn")
    protected void onOpenProcessDefinitionLookupBtnClick(Button.ClickEvent event) {
        ProcessDefinitionLookup dialog = screenBuilders.lookup(ProcessDefinitionData.class, this)
                .withScreenClass(ProcessDefinitionLookup.class)
                .withSelectHandler(processDefinitionDataCollection -> {
                    // Only the first selected definition is used.
                    ProcessDefinitionData processDefinitionData = processDefinitionDataCollection.iterator().next();
                    // The current calledElementType decides what is stored: the definition id for
                    // ID, otherwise its key. Changing the type after picking does not convert the
                    // stored value.
                    String calledElementValue = (callActivityDc.getItem().getCalledElementType() == CalledElementType.ID
                            ? processDefinitionData.getId() : processDefinitionData.getKey());
                    // Setting calledElement on the container's item fires
                    // onCallActivityDcItemPropertyChange, which sends the value to the modeler.
                    callActivityDc.getItem().setCalledElement(calledElementValue);
                }).withOpenMode(OpenMode.DIALOG).build();

        dialog.show();
    }

    /**
     * Builds the property map of one binding (source, sourceExpression and target) and sends it to
     * the modeler as an extension element of the given type on the current call activity. Null
     * values are put into the map as they are.
     */
    protected void createBindingInModeler(InOutBindingModel bindingModel, String extensionElementType) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("source", bindingModel.getSource());
        properties.put("sourceExpression", bindingModel.getSourceExpression());
        properties.put("target", bindingModel.getTarget());
        modeler.createOrUpdateExtensionElement(new CreateOrUpdateExtensionElementCmd(callActivityDc.getItem().getBusinessId(), extensionElementType, properties, true));
    }
}
