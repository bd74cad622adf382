/*
 * Edits the form settings of one BPMN element in the process modeler's properties panel and sends
 * every change back to the modeler. The host calls setModeler and setParentModelElement. The
 * second call merges the element's FormDataModel into the data context and sets component
 * visibility for the form type. For a screen-based form it also brings parameters, outcomes and
 * output variables in line with the matching registered form definition. Listeners on the data
 * containers react to type and screen changes, and to non-refresh collection changes, by
 * rebuilding the dependent collections and sending a CreateOrUpdateFormDataCmd. Table actions open
 * editor and lookup screens and feed them process variables and form fields parsed from the
 * modeler's current BPMN XML.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.formdata;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.addon.bproc.form.FormOutputVariable;
import com.telsaria.addon.bproc.form.FormParam;
import com.telsaria.addon.bproc.web.entities.model.FormDataModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormOpenMode;
import com.telsaria.addon.bproc.web.entities.model.FormOutcomeModel;
import com.telsaria.addon.bproc.web.entities.model.FormOutputVariableModel;
import com.telsaria.addon.bproc.web.entities.model.FormParamModel;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.entities.model.HasBusinessId;
import com.telsaria.addon.bproc.web.entities.model.HasFormData;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.StartEventModel;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formfield.FormFieldEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formfield.FormFieldLookup;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formoutcome.FormOutcomeEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formparam.FormParamEdit;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateFormDataCmd;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Every handler and helper assumes setModeler and setParentModelElement have both run.
 * updateFormDataInModeler and the XML-reading helpers dereference modeler and parentModelElement
 * without null checks.
 */
@UiController("bproc_FormDataPropertiesFragment")
@UiDescriptor("form-data-properties-fragment.xml")
public class FormDataPropertiesFragment extends ScreenFragment {

    @Inject
    protected InstanceContainer<FormDataModel> formDataDc;
    @Inject
    protected CollectionContainer<FormFieldModel> formFieldsDc;
    @Inject
    protected CollectionContainer<FormOutcomeModel> outcomesDc;
    @Inject
    protected CollectionPropertyContainer<FormOutputVariableModel> outputVariablesDc;
    @Inject
    protected CollectionContainer<FormParamModel> formParamsDc;

    @Inject
    protected VBoxLayout formFieldsPanel;
    @Inject
    protected VBoxLayout outcomesPanel;
    @Inject
    protected VBoxLayout formParamsPanel;

    @Inject
    protected Form formDataForm;
    @Inject
    protected LookupField<String> screenLookup;
    @Inject
    protected TextField<String> screenIdField;
    @Inject
    protected LookupField<FormType> formTypeLookupField;
    /**
     * Not injected. The host supplies it through setModeler, and it is used both to read the
     * current BPMN XML and to send form-data commands.
     */
    protected Modeler modeler;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected Table<FormFieldModel> formFieldsTable;
    @Inject
    protected Table<FormOutcomeModel> outcomesTable;
    protected List<FormFieldModel> fieldsFromOtherElements; // cache to spare multiple parsing of BPMN xml
    @Inject
    protected MessageBundle messageBundle;
    /**
     * The element whose form is being edited. updateFormDataInModeler casts it to HasBusinessId,
     * so the element passed in must implement that interface as well, or a ClassCastException
     * follows.
     */
    protected HasFormData parentModelElement;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected ProcessFormScreens processFormScreens;
    @Inject
    protected LookupField<FormOpenMode> openModeLookup;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected Table<FormParamModel> formParamsTable;
    @Inject
    private LookupField<String> businessKeyLookup;
    /**
     * Registered form definitions keyed by screen id, limited to those allowed in the current
     * process. initScreenLookupField builds it and the three fill methods read it, so it must
     * exist before any of them runs.
     */
    protected Map<String, FormData> customFormDefinitionMap; // cache
    @Inject
    protected Metadata metadata;
    @Inject
    protected HBoxLayout businessKeyPanel;
    @Inject
    protected VBoxLayout outputVariablesPanel;

    /**
     * Handles edits to the form data item itself. The updated item is sent to the modeler after
     * the switch for any property, including properties that no case matches.
     */
    @Subscribe(id = "formDataDc", target = Target.DATA_CONTAINER)
    protected void onFormDataDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<FormDataModel> event) {
        switch (event.getProperty()) {
            case "type":
                initComponentsVisibility();
                // Content of the old form type does not carry over: fields, outcomes and params
                // are emptied and the screen id is dropped.
                outcomesDc.getMutableItems().clear();
                formParamsDc.getMutableItems().clear();
                formFieldsDc.getMutableItems().clear();
                formDataDc.getItem().setScreenId(null);
                formDataDc.getItem().setBusinessKey(null); // need to clean it in any case. It makes sense only for DIALOG
                // screenId was just set to null, so these two fill calls find no screen id and
                // only leave outcomes and output variables empty. They are filled once a screen is
                // picked and the screenId case runs.
                if (FormType.CUBA_SCREEN.equals(event.getValue())) {
                    fillOutcomesDcForCustomForm();
                    fillOutputVariablesDcForCustomForm();
                }
                FormType formType = (FormType) event.getValue();
                // NO_FORM clears the open mode. INPUT_DIALOG and CUBA_SCREEN set a missing mode to
                // DIALOG but keep an existing one. CUSTOM leaves the mode unchanged. Example:
                // switching to INPUT_DIALOG with mode null yields DIALOG.
                if (formType == FormType.NO_FORM) {
                    formDataDc.getItem().setOpenMode(null);
                } else if ((formType == FormType.INPUT_DIALOG || formType == FormType.CUBA_SCREEN)
                        && formDataDc.getItem().getOpenMode() == null) {
                    formDataDc.getItem().setOpenMode(FormOpenMode.DIALOG);
                }
                break;
            case "screenId":
                // Existing parameter rows are cleared before fillFormParamsDc adds those of the
                // newly selected definition. Outcomes and output variables are rebuilt from that
                // definition too.
                formParamsDc.getMutableItems().clear();
                fillFormParamsDc();
                fillOutcomesDcForCustomForm();
                fillOutputVariablesDcForCustomForm();
                break;
        }
        updateFormDataInModeler();
    }

    @Subscribe(id = "formFieldsDc", target = Target.DATA_CONTAINER)
    protected void onFormFieldsDcCollectionChange(CollectionContainer.CollectionChangeEvent<FormFieldModel> event) {
        // Only item-level changes are propagated. A REFRESH, which replaces the whole collection,
        // sends nothing and leaves the business key options as they were.
        if (event.getChangeType() != CollectionChangeType.REFRESH) {
            updateFormDataInModeler();
            // Adding or removing fields changes the business key choices.
            initBusinessKeyLookupOptions();
        }
    }

    @Subscribe(id = "outcomesDc", target = Target.DATA_CONTAINER)
    protected void onOutcomesDcCollectionChange(CollectionContainer.CollectionChangeEvent<FormOutcomeModel> event) {
        // Same REFRESH rule as for form fields; outcome changes do not touch the business key
        // options.
        if (event.getChangeType() != CollectionChangeType.REFRESH) {
            updateFormDataInModeler();
        }
    }

    @Subscribe(id = "formParamsDc", target = Target.DATA_CONTAINER)
    protected void onFormParamsDcCollectionChange(CollectionContainer.CollectionChangeEvent<FormParamModel> event) {
        // Same REFRESH rule; param changes are sent to the modeler as a whole.
        if (event.getChangeType() != CollectionChangeType.REFRESH) {
            updateFormDataInModeler();
        }
    }

    /**
     * Sends the whole current FormDataModel rather than only the changed part, addressed by the
     * parent element's business id.
     */
    protected void updateFormDataInModeler() {
        HasBusinessId element = (HasBusinessId) parentModelElement;
        modeler.createOrUpdateFormData(new CreateOrUpdateFormDataCmd(element.getBusinessId(), formDataDc.getItem()));
    }

    protected void initBusinessKeyLookupOptions() {
        // Options are the business ids of the current fields in table order. A field without a
        // business id adds a null entry.
        List<String> optionsList = formFieldsDc.getItems().stream()
                .map(FormFieldModel::getBusinessId).collect(Collectors.toList());
        businessKeyLookup.setOptionsList(optionsList);
    }

    protected void initScreenLookupField() {
        // Keeps only definitions allowed in the current process and keys them by screen id.
        // Collectors.toMap throws IllegalStateException if two kept definitions share a screen id.
        customFormDefinitionMap = processFormScreens.getProcessFormDefinitions().stream()
                .filter(this::checkCustomFormIsAllowedInTheProcess)
                .collect(Collectors.toMap(FormData::getScreenId, Function.identity()));
        // Sorted in case-sensitive natural String order, so uppercase comes first. Example: alpha
        // and Zeta become Zeta, alpha.
        ArrayList<String> optionsList = new ArrayList(customFormDefinitionMap.keySet());
        optionsList.sort(String::compareTo);
        screenLookup.setOptionsList(optionsList);
    }

    protected void initComponentsVisibility() {
        // By type: INPUT_DIALOG shows open mode and form fields. CUBA_SCREEN shows open mode, the
        // screen lookup, params and output variables. CUSTOM shows the screen id text field and
        // params. NO_FORM hides all of these and the outcomes panel as well. A null type acts like
        // NO_FORM except that outcomes stay visible.
        FormType type = formDataDc.getItem().getType();

        openModeLookup.setVisible(FormType.INPUT_DIALOG.equals(type) || FormType.CUBA_SCREEN.equals(type));
        formFieldsPanel.setVisible(FormType.INPUT_DIALOG.equals(type));
        screenLookup.setVisible(FormType.CUBA_SCREEN.equals(type));
        screenIdField.setVisible(FormType.CUSTOM.equals(type));
        formParamsPanel.setVisible(FormType.CUBA_SCREEN.equals(type) || FormType.CUSTOM.equals(type));
        outputVariablesPanel.setVisible(FormType.CUBA_SCREEN.equals(type));

        // Outcomes are created, edited or moved by hand only for INPUT_DIALOG and CUSTOM. For
        // CUBA_SCREEN the fill method copies them from the screen definition, so the actions are
        // disabled and the buttons hidden.
        for (com.telsaria.cuba.gui.components.Action action : outcomesTable.getActions()) {
            action.setEnabled(FormType.INPUT_DIALOG.equals(type) || FormType.CUSTOM.equals(type));
        }
        outcomesTable.getButtonsPanel().setVisible(FormType.INPUT_DIALOG.equals(type) || FormType.CUSTOM.equals(type));
        outcomesPanel.setVisible(FormType.NO_FORM != type);

        // Param actions stay enabled for CUBA_SCREEN but its buttons are hidden. Only CUSTOM shows
        // them, which is also the only type whose param names can be edited.
        for (com.telsaria.cuba.gui.components.Action action : formParamsTable.getActions()) {
            action.setEnabled(FormType.CUBA_SCREEN.equals(type) || FormType.CUSTOM.equals(type));
        }
        formParamsTable.getButtonsPanel().setVisible(FormType.CUSTOM.equals(type));

    }

    protected List<FormFieldModel> getFormFieldsFromOtherElements() {
        // Built on the first call and reused afterwards. The id set is seeded with this form's own
        // field ids, so those fields are skipped, and Set.add returning false drops later repeats,
        // so the first occurrence in the XML wins. Example: own fields {name} and XML fields name,
        // age, age give one age entry.
        if (fieldsFromOtherElements == null) {
            String bpmnXml = modeler.getBpmnXmlFromState();
            List<FormFieldModel> formFieldModels = bpmnXmlParser.getFormFields(bpmnXml);
            fieldsFromOtherElements = new ArrayList<>();
            Set<String> processedFieldIds = formFieldsDc.getItems()
                    .stream()
                    .map(FormFieldModel::getBusinessId)
                    .collect(Collectors.toSet());
            for (FormFieldModel formFieldModel : formFieldModels) {
                if (processedFieldIds.add(formFieldModel.getBusinessId())) {
                    fieldsFromOtherElements.add(formFieldModel);
                }
            }
        }
        return fieldsFromOtherElements;
    }

    /**
     * Entry point from the host. It binds the fragment to an element and brings every panel into
     * line with that element's stored form data.
     */
    public void setParentModelElement(HasFormData parentModelElement) {
        this.parentModelElement = parentModelElement;

        FormDataModel formData = parentModelElement.getFormData();

        // From here on the instance returned by merge, not the element's own object, is shown and
        // edited.
        formData = dataContext.merge(formData);
        formDataDc.setItem(formData);

        // An element that has no type yet is treated as NO_FORM.
        if (formData.getType() == null) {
            formData.setType(FormType.NO_FORM);
        }

        initComponentsVisibility();
        // Must run before the fill calls below, which look up the selected screen in
        // customFormDefinitionMap.
        initScreenLookupField();
        // Reopening an element with a screen form brings params, outcomes and output variables in
        // line with the screen's current definition. An INPUT_DIALOG only needs its business key
        // options.
        if (FormType.CUBA_SCREEN == formData.getType()) {
            fillFormParamsDc();
            fillOutcomesDcForCustomForm();
            fillOutputVariablesDcForCustomForm();
        } else if (FormType.INPUT_DIALOG == formData.getType()) {
            initBusinessKeyLookupOptions();
        }

        // The business key choice is offered only on start events, whatever the form type.
        businessKeyPanel.setVisible(parentModelElement instanceof StartEventModel);
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    protected void fillFormParamsDc() {
        // Reconciles params with the selected screen's definition in two passes. Nothing happens
        // when no screen is selected or the id matches no allowed definition.
        FormDataModel formDataModel = formDataDc.getItem();
        String customFormScreenId = formDataModel.getScreenId();
        if (!Strings.isNullOrEmpty(customFormScreenId)) {
            FormData formDefinition = customFormDefinitionMap.get(customFormScreenId);
            if (formDefinition != null) {
                // add params absent in FormData.params
                List<String> existingParamNames = formDataModel
                        .getFormParams()
                        .stream()
                        .map(FormParamModel::getName)
                        .collect(Collectors.toList());
                for (FormParam formParam : formDefinition.getFormParams()) {
                    // Existing params keep their values. Each name that the definition has and the
                    // model lacks is added as a new entity, merged into the screen's data context
                    // before it joins the container.
                    if (!existingParamNames.contains(formParam.getName())) {
                        FormParamModel formParamModel = metadata.create(FormParamModel.class);
                        formParamModel.setName(formParam.getName());
                        formParamModel = getScreenData().getDataContext().merge(formParamModel);
                        formParamsDc.getMutableItems().add(formParamModel);
                    }
                }

                // remove params which are not currently present in form definition
                List<String> paramDefinitionNames = formDefinition
                        .getFormParams()
                        .stream()
                        .map(FormParam::getName)
                        .collect(Collectors.toList());
                // Iterates a copy so that removals through the container cannot disturb the loop.
                // Example: stored params a, b and definition params b, c give c added, then a
                // removed, leaving b with its value and an empty c.
                for (FormParamModel formParamModel : new ArrayList<>(formDataModel.getFormParams())) {
                    if (!paramDefinitionNames.contains(formParamModel.getName())) {
                        formParamsDc.getMutableItems().remove(formParamModel);
                    }
                }
            }
        }
    }

    protected void fillOutcomesDcForCustomForm() {
        // Outcomes of a screen form always mirror the definition. The list is cleared, then one
        // outcome per definition outcome is created with its id as business id, in definition
        // order. With no screen, an unknown screen or no outcomes, the list stays empty.
        outcomesDc.getMutableItems().clear();
        FormDataModel formDataModel = formDataDc.getItem();
        String customFormScreenId = formDataModel.getScreenId();
        if (!Strings.isNullOrEmpty(customFormScreenId)) {
            FormData formDefinition = customFormDefinitionMap.get(customFormScreenId);
            if (formDefinition != null && formDefinition.getOutcomes() != null) {
                for (FormOutcome outcome : formDefinition.getOutcomes()) {
                    FormOutcomeModel formOutcomeModel = metadata.create(FormOutcomeModel.class);
                    formOutcomeModel.setBusinessId(outcome.getId());
                    formOutcomeModel = getScreenData().getDataContext().merge(formOutcomeModel);
                    outcomesDc.getMutableItems().add(formOutcomeModel);
                }
            }
        }
    }

    protected void fillOutputVariablesDcForCustomForm() {
        // Form-wide output variables and the variables of each outcome are gathered into one list.
        // Each type is stored as the variable class's canonical name.
        outputVariablesDc.getMutableItems().clear();
        FormDataModel formDataModel = formDataDc.getItem();
        String customFormScreenId = formDataModel.getScreenId();
        List<FormOutputVariableModel> outputVariableModels = new ArrayList<>();
        if (!Strings.isNullOrEmpty(customFormScreenId)) {
            FormData formDefinition = customFormDefinitionMap.get(customFormScreenId);

            if (formDefinition != null) {
                if (formDefinition.getOutputVariables() != null) {
                    for (FormOutputVariable outputVariable : formDefinition.getOutputVariables()) {
                        FormOutputVariableModel formOutputVariableModel = metadata.create(FormOutputVariableModel.class);
                        formOutputVariableModel.setName(outputVariable.getName());
                        formOutputVariableModel.setType(outputVariable.getType().getCanonicalName());
                        outputVariableModels.add(formOutputVariableModel);
                    }
                }
                if (formDefinition.getOutcomes() != null) {
                    for (FormOutcome outcome : formDefinition.getOutcomes()) {
                        if (outcome.getOutputVariables() != null) {
                            for (FormOutputVariable outputVariable : outcome.getOutputVariables()) {
                                FormOutputVariableModel formOutputVariableModel = metadata.create(FormOutputVariableModel.class);
                                formOutputVariableModel.setName(outputVariable.getName());
                                formOutputVariableModel.setType(outputVariable.getType().getCanonicalName());
                                // Each outcome-level variable records the id of the outcome it
                                // refers to, or null if it has none. A null outcome sorts together
                                // with the form-wide variables.
                                formOutputVariableModel.setOutcome(outputVariable.getOutcome() != null
                                        ? outputVariable.getOutcome().getId()
                                        : null);
                                outputVariableModels.add(formOutputVariableModel);
                            }
                        }
                    }
                }
            }
        }

        // sort output variables of custom form definition: outcome variables first, then common variables
        Comparator<String> nullSafeStringComparator = Comparator.nullsLast(String::compareToIgnoreCase);
        // Sorted by outcome id, then by name, both ignoring case with nulls last. Outcome
        // variables therefore come first and form-wide ones end the list. Example: (null,
        // comment), (reject, reason), (Approve, amount) sort to Approve/amount, reject/reason,
        // null/comment.
        Comparator<FormOutputVariableModel> outcomeVariablesComparator = Comparator
                .comparing(FormOutputVariableModel::getOutcome, nullSafeStringComparator)
                .thenComparing(FormOutputVariableModel::getName, nullSafeStringComparator);
        outputVariableModels.sort(outcomeVariablesComparator);
        outputVariablesDc.getMutableItems().addAll(outputVariableModels);

    }

    @Subscribe("formFieldsTable.create")
    protected void onFormFieldsTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        // New fields start with type string. The editor has this fragment's data context as parent
        // and is built on the table, so a saved field reaches formFieldsDc and the collection
        // listener.
        FormFieldEdit formFieldEdit = screenBuilders.editor(formFieldsTable)
                .newEntity()
                .withInitializer(formFieldModel -> formFieldModel.setType("string"))
                .withParentDataContext(dataContext)
                .withScreenClass(FormFieldEdit.class)
                .build();
        showFormFieldEditWithProcessVariables(formFieldEdit);
    }

    @Subscribe("formFieldsTable.add")
    protected void onFormFieldsTableAdd(Action.ActionPerformedEvent event) {
        // The lookup is bound to the table, so a picked field joins formFieldsDc like a created one.
        FormFieldLookup lookup = screenBuilders.lookup(formFieldsTable)
                .withScreenClass(FormFieldLookup.class)
                .build();
        // Offers fields defined on other elements of the process, leaving out those this form held
        // when the list was first built.
        lookup.setFormFields(getFormFieldsFromOtherElements());
        lookup.show();
    }

    @Subscribe("formFieldsTable.edit")
    protected void onFormFieldsTableEdit(Action.ActionPerformedEvent event) {
        // Opens the selected field with the same process variable list that creation uses.
        FormFieldEdit formFieldEdit = screenBuilders.editor(formFieldsTable)
                .withParentDataContext(dataContext)
                .withScreenClass(FormFieldEdit.class)
                .build();
        showFormFieldEditWithProcessVariables(formFieldEdit);
    }

    protected void showFormFieldEditWithProcessVariables(FormFieldEdit formFieldEdit) {
        // Dynamic-form variables come first. A start event variable is added only if no
        // dynamic-form variable has its name. Any variable whose name equals a field business id
        // in this form is then dropped. Example: dynamic [a, b], start events [b, c] and own
        // fields [a] offer b from the dynamic form, plus c.
        String bpmnXml = modeler.getBpmnXmlFromState();
        List<ProcessVariableModel> processVariables = bpmnXmlParser.getProcessVariablesFromDynamicForms(bpmnXml);
        List<String> processVariableNames = processVariables.stream()
                .map(ProcessVariableModel::getName)
                .collect(Collectors.toList());
        List<ProcessVariableModel> processVariablesFromStartEvents = bpmnXmlParser.getProcessVariablesFromStartEvents(bpmnXml);
        for (ProcessVariableModel processVariableFromStartEvent : processVariablesFromStartEvents) {
            if (!processVariableNames.contains(processVariableFromStartEvent.getName())) {
                processVariables.add(processVariableFromStartEvent);
            }
        }

        // remove already used process variables
        List<ProcessVariableModel> otherProcessVariables = new ArrayList<>();
        for (ProcessVariableModel processVariable : processVariables) {
            boolean variableAlreadyUsedInForm = formFieldsDc.getMutableItems()
                    .stream()
                    .anyMatch(formFieldModel -> processVariable.getName().equals(formFieldModel.getBusinessId()));
            if (!variableAlreadyUsedInForm) {
                otherProcessVariables.add(processVariable);
            }
        }
        formFieldEdit.setExistingProcessVariables(otherProcessVariables);
        formFieldEdit.show();
    }

    @Subscribe("formFieldsTable.moveUp")
    protected void onFormFieldsTableMoveFieldUpActionPerformed(com.telsaria.cuba.gui.components.Action.ActionPerformedEvent event) {
        // The helper gets updateFormDataInModeler as a callback so that the reordered list is sent
        // to the modeler.
        modelerPropsPanelUiHelper.moveTableItemUp(formFieldsDc, formFieldsTable, this::updateFormDataInModeler);
    }

    @Subscribe("formFieldsTable.moveDown")
    protected void onFormFieldsTableMoveFieldDownActionPerformed(com.telsaria.cuba.gui.components.Action.ActionPerformedEvent event) {
        // Same callback as for moving up.
        modelerPropsPanelUiHelper.moveTableItemDown(formFieldsDc, formFieldsTable, this::updateFormDataInModeler);
    }

    @Subscribe("outcomesTable.create")
    protected void onOutcomesTableCreate(Action.ActionPerformedEvent event) {
        // Outcome editors share this fragment's data context. The new outcome joins outcomesDc
        // through the table, and the collection listener sends it on.
        FormOutcomeEdit editor = screenBuilders.editor(outcomesTable)
                .withScreenClass(FormOutcomeEdit.class)
                .newEntity()
                .withParentDataContext(dataContext)
                .build();
        editor.show();
    }

    @Subscribe("outcomesTable.edit")
    protected void onOutcomesTableEdit(Action.ActionPerformedEvent event) {
        FormOutcomeEdit editor = screenBuilders.editor(outcomesTable)
                .withScreenClass(FormOutcomeEdit.class)
                .withParentDataContext(dataContext)
                .build();
        editor.show();
    }

    @Subscribe("outcomesTable.moveUp")
    protected void onOutcomesTableMoveOutcomeUpActionPerformed(com.telsaria.cuba.gui.components.Action.ActionPerformedEvent event) {
        // Reordering outcomes is reachable only for INPUT_DIALOG and CUSTOM, because
        // initComponentsVisibility disables these actions otherwise.
        modelerPropsPanelUiHelper.moveTableItemUp(outcomesDc, outcomesTable, this::updateFormDataInModeler);
    }

    @Subscribe("outcomesTable.moveDown")
    protected void onOutcomesTableMoveOutcomeDownActionPerformed(com.telsaria.cuba.gui.components.Action.ActionPerformedEvent event) {
        modelerPropsPanelUiHelper.moveTableItemDown(outcomesDc, outcomesTable, this::updateFormDataInModeler);
    }

    @Subscribe("formParamsTable.create")
    protected void onFormParamsTableCreate(Action.ActionPerformedEvent event) {
        // The editor gets every process variable name from the current XML. Its name field is
        // editable only for CUSTOM, because for CUBA_SCREEN fillFormParamsDc sets the names from
        // the screen definition.
        FormParamEdit editor = screenBuilders.editor(formParamsTable)
                .withParentDataContext(dataContext)
                .newEntity()
                .withScreenClass(FormParamEdit.class)
                .build();
        editor.setProcessVariableNames(bpmnXmlParser.getAllProcessVariableNames(modeler.getBpmnXmlFromState()));
        editor.setNameFieldEditable(formDataDc.getItem().getType() == FormType.CUSTOM);
        editor.show();
    }

    @Subscribe("formParamsTable.edit")
    protected void onFormParamsTableEdit(Action.ActionPerformedEvent event) {
        // Same setup as creation, applied to the selected param.
        FormParamEdit editor = screenBuilders.editor(formParamsTable)
                .withParentDataContext(dataContext)
                .withScreenClass(FormParamEdit.class)
                .build();
        editor.setProcessVariableNames(bpmnXmlParser.getAllProcessVariableNames(modeler.getBpmnXmlFromState()));
        editor.setNameFieldEditable(formDataDc.getItem().getType() == FormType.CUSTOM);
        editor.show();
    }

    protected boolean checkCustomFormIsAllowedInTheProcess(FormData formDefinition) {
        // A definition with a null or empty allowed-process list can be used in any process.
        // Otherwise the process id parsed from the current XML must be in the list, and the XML is
        // parsed again for each restricted definition.
        List<String> allowedProcesses = formDefinition.getAllowedProcessKeys();
        if (allowedProcesses != null && !allowedProcesses.isEmpty()) {
            String processId = bpmnXmlParser.getProcessId(modeler.getBpmnXmlFromState());
            return allowedProcesses.contains(processId);
        } else {
            return true;
        }
    }

}
