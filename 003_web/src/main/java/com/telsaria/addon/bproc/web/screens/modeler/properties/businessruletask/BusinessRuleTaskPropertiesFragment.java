/*
 * Shows a business rule task element in the modeler's properties panel and keeps its decision
 * table key in step with the diagram. When the element is set, it goes into businessRuleTaskDc and
 * is handed to the execution listeners fragment together with the modeler. The decision key text
 * field is then filled from the field named "decisionTableReferenceKey" in fieldsDc. Each edit of
 * that key updates or creates the field, then rewrites every "flowable:Field" extension element of
 * the element in the modeler. Two buttons either pick a key from a decision table lookup or open
 * the latest version of the keyed decision table in a modeler tab.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.businessruletask;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.web.entities.model.BusinessRuleTaskModel;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.DecisionTableModelerScreen;
import com.telsaria.addon.bproc.web.screens.dmndecisiontable.DmnDecisionTableLookup;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

/**
 * Used as dedicated properties panel screen of {@link BusinessRuleTaskModel} element
 * in vertical panel of business process modeler window.
 */
@UiController("bproc_BusinessRuleTaskPropertiesFragment")
@UiDescriptor("business-rule-task-properties-fragment.xml")
public class BusinessRuleTaskPropertiesFragment extends AbstractElementPropertiesFragment<BusinessRuleTaskModel> {

    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected InstanceContainer<BusinessRuleTaskModel> businessRuleTaskDc;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected CollectionPropertyContainer<FieldModel> fieldsDc;
    @Inject
    protected Metadata metadata;
    @Inject
    protected TextField<String> decisionKeyField;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;

    @Override
    public Class<BusinessRuleTaskModel> getInstanceClass() {
        return BusinessRuleTaskModel.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onModelElementSet(BusinessRuleTaskModel modelElement) {
        // The item is set before fieldsDc is searched below, so the key lookup runs against the
        // element that was just set.
        businessRuleTaskDc.setItem(modelElement);

        executionListenersFragment.setModeler(getModeler());
        executionListenersFragment.setParentModelElement(modelElement);

        // findAny takes one match, so if several fields share the name, which one is shown is not
        // fixed. If no field matches, the text field keeps whatever value it already had.
        fieldsDc.getItems().stream()
                .filter(field -> "decisionTableReferenceKey".equals(field.getName()))
                .findAny()
                .ifPresent(fieldModel -> decisionKeyField.setValue(fieldModel.getString()));
    }

    @Subscribe(id = "businessRuleTaskDc", target = Target.DATA_CONTAINER)
    protected void onBusinessRuleTaskDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<BusinessRuleTaskModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
    }

    @Subscribe("decisionKeyField")
    protected void onDecisionKeyFieldValueChange(HasValue.ValueChangeEvent<String> event) {
        // The same name filter as in onModelElementSet, so the field read on load is the field
        // written here.
        Optional<FieldModel> decisionKeyFieldOpt = fieldsDc.getItems().stream().filter(
                field -> "decisionTableReferenceKey".equals(field.getName())).findAny();
        // An existing field is changed in place. Otherwise a new FieldModel is created through
        // Metadata and added through getMutableItems, so the container sees the addition. A
        // cleared field stores its null value as it is.
        if (decisionKeyFieldOpt.isPresent())
            decisionKeyFieldOpt.get().setString(event.getValue());
        else {
            FieldModel fieldModel = metadata.create(FieldModel.class);
            fieldModel.setName("decisionTableReferenceKey");
            fieldModel.setString(event.getValue());
            fieldsDc.getMutableItems().add(fieldModel);
        }

        // The sync runs after the container update, so the rewrite already includes the new or
        // changed key.
        updateFieldsInModeler();
    }

    /**
     * Removes all "flowable:Field" extension elements of the element, then sends one create
     * command per FieldModel, so a field dropped from the container does not stay in the diagram.
     * For example, with fields "a" and "decisionTableReferenceKey" this issues one remove command
     * followed by two create commands, each carrying name, string, stringValue and expression.
     */
    protected void updateFieldsInModeler() {
        modeler.removeExtensionElements(new RemoveExtensionElementsCmd(businessRuleTaskDc.getItem().getBusinessId(), "flowable:Field"));
        // When the item list is null, only the removal happens and the element is left with no
        // field elements.
        if (fieldsDc.getItems() != null) {
            for (FieldModel fieldModel : fieldsDc.getItems()) {
                Map<String, Object> fieldProperties = new HashMap<>();
                fieldProperties.put("name", fieldModel.getName());
                fieldProperties.put("string", fieldModel.getString());
                fieldProperties.put("stringValue", fieldModel.getStringValue());
                fieldProperties.put("expression", fieldModel.getExpression());
                modeler.createOrUpdateExtensionElement(new CreateOrUpdateExtensionElementCmd(businessRuleTaskDc.getItem().getBusinessId(),
                        "flowable:Field", fieldProperties, true));
            }
        }
    }

    @Subscribe("openDmnDecisionTableLookupBtn")
    protected void onOpenDmnDecisionTableLookupBtnClick(Button.ClickEvent event) {
        DmnDecisionTableLookup dialog = screenBuilders.lookup(DmnDecisionTableData.class, this)
                .withScreenClass(DmnDecisionTableLookup.class)
                .withSelectHandler(dmnDecisionTableDataList -> {
                    // Only the first selected decision table is used, and its key becomes the text
                    // field value.
                    DmnDecisionTableData decisionTableData = dmnDecisionTableDataList.iterator().next();
                    decisionKeyField.setValue(decisionTableData.getKey());
                }).withOpenMode(OpenMode.DIALOG).build();

        dialog.show();
    }

    @Subscribe("openDecisionTableModelerBtn")
    protected void onOpenDecisionTableModelerBtnClick(Button.ClickEvent event) {
        // With no key entered, the button does nothing.
        if (Strings.isNullOrEmpty(decisionKeyField.getValue())) {
            return;
        }

        // The screen is built before the query, but it is shown only when a table with this key
        // exists and its XML is not empty. Otherwise the built screen is dropped without being
        // shown.
        DecisionTableModelerScreen decisionTableModelerScreen = screenBuilders.screen(this)
                .withScreenClass(DecisionTableModelerScreen.class)
                .withOpenMode(OpenMode.NEW_TAB)
                .build();

        // Only the latest deployed version of the key is opened. singleResult yields null when
        // none is found, which the check below handles.
        DmnDecisionTableData dmnDecisionTableData = bprocDmnRepositoryService.createDmnDecisionTableDataQuery()
                .decisionTableKey(decisionKeyField.getValue())
                .latestVersion()
                .singleResult();

        if (dmnDecisionTableData != null) {
            String dmnXml = bprocDmnRepositoryService.getDmnXml(dmnDecisionTableData.getId());
            if (Strings.isNullOrEmpty(dmnXml)) {
                return;
            }
            decisionTableModelerScreen.setDmnXml(dmnXml);
            decisionTableModelerScreen.show();
        }
    }
}
