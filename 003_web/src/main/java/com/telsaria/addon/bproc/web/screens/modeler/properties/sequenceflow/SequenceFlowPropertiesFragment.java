/*
 * Edits the condition on a BPMN sequence flow in the process modeler's properties panel. The
 * condition can be a typed expression, a user task outcome or a business rule task's decision
 * table output. When a flow is selected, onModelElementSet parses the user tasks and business rule
 * tasks from the modeler's current BPMN XML, binds the flow to sequenceFlowDc and fills the
 * lookups. Edits to the condition details rebuild or clear the flow's conditionExpression, which
 * the sequenceFlowDc listener sends to the modeler as a bpmn:FormalExpression. Every condition
 * details change also writes the full details set to the flow as a bproc:ConditionDetails
 * extension element. The two parsed task lists are shared by the lookup and expression methods, so
 * they must be filled before any of those run.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.web.entities.model.BusinessRuleTaskModel;
import com.telsaria.addon.bproc.web.entities.model.ConditionDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.ConditionSource;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormOutcomeModel;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.entities.model.SequenceFlowModel;
import com.telsaria.addon.bproc.web.entities.model.UserTaskModel;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.ColumnDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.DecisionTableModel;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputEntry;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes.TaskOutcomeConditionType;
import com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes.TaskOutcomeConditionTypeManager;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.DmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateNestedObjectCmd;
import com.telsaria.chile.core.model.impl.AbstractInstance;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Fragment for editing properties of sequence flows in process models
 */
@UiController("bproc_SequenceFlowPropertiesFragment")
@UiDescriptor("sequence-flow-properties-fragment.xml")
public class SequenceFlowPropertiesFragment extends AbstractElementPropertiesFragment<SequenceFlowModel> {

    /**
     * Holds the condition details being edited; each of its property changes goes through
     * onConditionDetailsDcItemPropertyChange, which keeps the flow's expression in step.
     */
    @Inject
    protected InstanceContainer<ConditionDetailsModel> conditionDetailsDc;
    @Inject
    protected InstanceContainer<SequenceFlowModel> sequenceFlowDc;
    @Inject
    protected ModelElementsCreator modelElementsCreator;
    @Inject
    protected LookupField<String> conditionSourceLookup;
    @Inject
    protected TextArea<String> conditionExpressionField;
    @Inject
    protected LookupField<String> userTaskOutcomeLookup;
    @Inject
    protected LookupField<String> userTaskIdLookup;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected ProcessFormScreens processFormScreens;
    @Inject
    protected Logger log;

    @Inject
    protected TaskOutcomeConditionTypeManager taskOutcomeConditionTypeManager;
    @Inject
    protected LookupField<String> conditionTypeLookup;
    @Inject
    protected MessageBundle messageBundle;

    /**
     * Parsed from the modeler's BPMN XML in onModelElementSet and null until then, so the lookup
     * builders and findUserTaskModelByTaskId must not run before a flow is set.
     */
    protected List<UserTaskModel> userTaskModels;
    /**
     * Filled together with userTaskModels and read by the business rule lookups and by
     * evaluateDecisionTableModel.
     */
    protected List<BusinessRuleTaskModel> businessRuleTaskModels;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected LookupField<String> decisionTableOutputValueLookup;
    @Inject
    protected LookupField<String> decisionTableOutputVariableNameLookup;
    @Inject
    protected LookupField<String> businessRuleTaskIdLookup;
    @Inject
    protected MetadataTools metadataTools;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;

    @Inject
    protected DmnXmlParser dmnXmlParser;

    @Override
    public Class<SequenceFlowModel> getInstanceClass() {
        return SequenceFlowModel.class;
    }

    @Override
    protected void onModelElementSet(SequenceFlowModel modelElement) {
        // Both lists are parsed first because the lookup initializers below stream over them.
        businessRuleTaskModels = bpmnXmlParser.getBusinessRuleTaskModels(
                (modeler.getBpmnXmlFromState()));
        userTaskModels = bpmnXmlParser.getUserTaskModels(
                (modeler.getBpmnXmlFromState()));
        // A flow with no stored source is treated as a plain expression condition. Set before
        // binding, so the change handler does not clear the flow's existing condition.
        if (modelElement.getConditionDetails().getConditionSource() == null) {
            modelElement.getConditionDetails().setConditionSource(ConditionSource.EXPRESSION);
        }
        // The visibility step runs after the lookups are filled because it looks up the selected
        // user task in userTaskModels and may reset the condition type.
        sequenceFlowDc.setItem(modelElement);
        initConditionTypeLookup();
        initUserTaskLookup();
        initBusinessRuleTaskLookup();
        initConditionDetailsFieldsVisibility();
        // The execution listeners sub-fragment needs the modeler and this flow as its parent
        // before it can edit listeners.
        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(modelElement);
    }

    /**
     * Common properties go to the shared helper first. Only conditionExpression is mapped to a
     * nested bpmn:FormalExpression, whose body is the new value; any other property leaves the
     * switch without a modeler command. A null value, set whenever the source or the task changes,
     * is passed as the body unchanged.
     */
    @Subscribe(id = "sequenceFlowDc", target = Target.DATA_CONTAINER)
    protected void onSequenceFlowDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<SequenceFlowModel> event) {
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());
        String property = event.getProperty();
        Object value = event.getValue();
        String businessId = sequenceFlowDc.getItem().getBusinessId();
        Map<String, Object> elementProperties = new HashMap<>();
        switch (property) {
            case "conditionExpression":
                elementProperties.put("body", value);
                modeler.createOrUpdateNestedObject(
                        new CreateOrUpdateNestedObjectCmd(businessId, "conditionExpression",
                                "bpmn:FormalExpression", elementProperties)
                );
                break;
        }
    }

    /**
     * Keeps the flow's expression consistent with the chosen condition details, then always writes
     * the details to the modeler. This includes properties that no case handles.
     */
    @Subscribe(id = "conditionDetailsDc", target = Target.DATA_CONTAINER)
    protected void onConditionDetailsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ConditionDetailsModel> event) {
        String property = event.getProperty();
        ConditionDetailsModel conditionDetailsModel = conditionDetailsDc.getItem();
        switch (property) {
            // A new source makes every earlier choice meaningless, so all detail fields and the
            // expression are cleared. Otherwise a condition left over from the previous source
            // would remain on the flow.
            case "conditionSource":
                conditionDetailsModel.setUserTaskOutcome(null);
                conditionDetailsModel.setUserTaskId(null);
                conditionDetailsModel.setBusinessRuleTaskId(null);
                conditionDetailsModel.setDecisionTableOutputVariableName(null);
                conditionDetailsModel.setDecisionTableOutputValue(null);
                sequenceFlowDc.getItem().setConditionExpression(null);
                initConditionDetailsFieldsVisibility();
                break;
            case "conditionType":
            case "userTaskOutcome":
                // Yields null until a condition type, a task and an outcome are all chosen.
                sequenceFlowDc.getItem().setConditionExpression(buildConditionExpressionForTaskOutcome());
                break;
            case "userTaskId":
                // The new task has its own outcomes, so the option list is reloaded and the old
                // outcome and expression are dropped. Visibility is refreshed because the new task
                // may or may not be multi-instance.
                initUserTaskOutcomeLookup((String) event.getValue());
                event.getItem().setUserTaskOutcome(null);
                sequenceFlowDc.getItem().setConditionExpression(null);
                initConditionDetailsFieldsVisibility();
                break;
            case "businessRuleTaskId":
                conditionDetailsModel.setDecisionTableOutputVariableName(null);
                conditionDetailsModel.setDecisionTableOutputValue(null);
                sequenceFlowDc.getItem().setConditionExpression(null);
                // Runs after the output choices are cleared. If the newly chosen table has exactly
                // one output, that output is then preselected.
                initDecisionTableOutputLookups((String) event.getValue());
                break;
            case "decisionTableOutputVariableName":
            case "decisionTableOutputValue":
                // Builds a comparison against the chosen decision table output, e.g. variable
                // "approved" and value "true" give "${approved==true}". Until both are chosen the
                // flow has no expression.
                String expression = Strings.isNullOrEmpty(conditionDetailsModel.getDecisionTableOutputVariableName())
                        || Strings.isNullOrEmpty(conditionDetailsModel.getDecisionTableOutputValue()) ? null
                        : "${" + conditionDetailsModel.getDecisionTableOutputVariableName()
                        + "==" + conditionDetailsModel.getDecisionTableOutputValue() + "}";
                sequenceFlowDc.getItem().setConditionExpression(expression);
                break;
        }
        updateConditionDetailsInModeler();
    }

    @Nullable
    protected String buildConditionExpressionForTaskOutcome() {
        ConditionDetailsModel conditionDetailsModel = conditionDetailsDc.getItem();
        String conditionTypeName = conditionDetailsModel.getConditionType();
        String taskId = conditionDetailsModel.getUserTaskId();
        String outcome = conditionDetailsModel.getUserTaskOutcome();
        if (!Strings.isNullOrEmpty(conditionTypeName) && !Strings.isNullOrEmpty(taskId)
                && !Strings.isNullOrEmpty(outcome)) {
            TaskOutcomeConditionType conditionType = taskOutcomeConditionTypeManager.getConditionTypeByName(conditionTypeName);
            if (conditionType == null) {
                return null;
            }
            return conditionType.buildConditionExpression(taskId, outcome);
        }
        return null;
    }

    /**
     * Shows only the fields that belong to the current source; a null source hides them all. For a
     * user task outcome, the condition type lookup is visible only when the selected task is
     * multi-instance. Example: no task chosen yet, or a task whose MultiInstanceType is NONE, sets
     * the type to "anyoneCompleted" and hides the lookup, overriding the visibility set just
     * above.
     */
    protected void initConditionDetailsFieldsVisibility() {
        ConditionDetailsModel conditionDetailsModel = conditionDetailsDc.getItem();
        ConditionSource conditionSource = conditionDetailsModel.getConditionSource();
        userTaskIdLookup.setVisible(conditionSource == ConditionSource.USER_TASK_OUTCOME);
        userTaskOutcomeLookup.setVisible(conditionSource == ConditionSource.USER_TASK_OUTCOME);
        conditionTypeLookup.setVisible(conditionSource == ConditionSource.USER_TASK_OUTCOME);
        conditionExpressionField.setVisible(conditionSource == ConditionSource.EXPRESSION);
        businessRuleTaskIdLookup.setVisible(conditionSource == ConditionSource.BUSINESS_RULE_TASK_RESULT);
        decisionTableOutputVariableNameLookup.setVisible(conditionSource == ConditionSource.BUSINESS_RULE_TASK_RESULT);
        decisionTableOutputValueLookup.setVisible(conditionSource == ConditionSource.BUSINESS_RULE_TASK_RESULT);
        if (conditionSource == ConditionSource.USER_TASK_OUTCOME) {
            boolean isMultiInstanceTaskSelected = false;
            if (conditionDetailsModel.getUserTaskId() != null) {
                UserTaskModel taskModel = findUserTaskModelByTaskId(conditionDetailsModel.getUserTaskId());
                if (taskModel != null
                        && taskModel.getMultiInstanceLoopCharacteristics().getMultiInstanceType() != MultiInstanceType.NONE) {
                    isMultiInstanceTaskSelected = true;
                }
            }
            if (!isMultiInstanceTaskSelected) {
                conditionDetailsModel.setConditionType("anyoneCompleted");
            }
            conditionTypeLookup.setVisible(isMultiInstanceTaskSelected);
        }
    }

    /**
     * Captions are shown and type names are stored. The LinkedHashMap keeps the manager's order; a
     * repeated caption keeps its first position but takes the later name.
     */
    protected void initConditionTypeLookup() {
        Map<String, String> options = new LinkedHashMap<>();
        List<TaskOutcomeConditionType> conditionTypes = taskOutcomeConditionTypeManager.getConditionTypes();
        for (TaskOutcomeConditionType conditionType : conditionTypes) {
            options.put(conditionType.getCaption(), conditionType.getName());
        }
        conditionTypeLookup.setOptionsMap(options);
    }

    /**
     * Maps each task's instance name to its business id. Collectors.toMap throws
     * IllegalStateException if two tasks share an instance name.
     */
    protected void initUserTaskLookup() {
        Map<String, String> taskOptionsMap = userTaskModels.stream()
                .collect(Collectors.toMap(
                        AbstractInstance::getInstanceName,
                        UserTaskModel::getBusinessId
                ));
        userTaskIdLookup.setOptionsMap(taskOptionsMap);
        if (conditionDetailsDc.getItem() != null) {
            // Fills the outcome options for any task already chosen, so a reopened flow shows its
            // saved outcome's alternatives.
            initUserTaskOutcomeLookup((conditionDetailsDc.getItem().getUserTaskId()));
        }
    }

    /**
     * An empty id gives an empty list. For an INPUT_DIALOG form, the outcomes are the business ids
     * of the task's own form outcomes. For a CUBA_SCREEN form, they are the ids of the outcomes of
     * the registered process form whose screen id matches. An unknown task, another form type or a
     * form without outcomes gives an empty list.
     */
    protected void initUserTaskOutcomeLookup(String taskId) {
        if (Strings.isNullOrEmpty(taskId)) {
            userTaskOutcomeLookup.setOptionsList(new ArrayList<>());
        } else {
            List<String> outcomes = new ArrayList<>();
            UserTaskModel taskModel = findUserTaskModelByTaskId(taskId);
            if (taskModel != null) {
                if (FormType.INPUT_DIALOG == taskModel.getFormData().getType()) {
                    outcomes = taskModel.getFormData().getOutcomes().stream()
                            .map(FormOutcomeModel::getBusinessId)
                            .collect(Collectors.toList());
                } else if (FormType.CUBA_SCREEN == taskModel.getFormData().getType()) {
                    List<FormData> formDefinitions = processFormScreens.getProcessFormDefinitions();
                    // If several form definitions share the screen id, findAny may return any one
                    // of them.
                    FormData formDefinition = formDefinitions.stream()
                            .filter(formInfo -> taskModel.getFormData().getScreenId().equals(formInfo.getScreenId()))
                            .findAny().orElse(null);
                    if (formDefinition != null) {
                        List<FormOutcome> outcomesDefinitions = formDefinition.getOutcomes();
                        if (outcomesDefinitions != null) {
                            outcomes = outcomesDefinitions.stream()
                                    .map(FormOutcome::getId)
                                    .collect(Collectors.toList());
                        }
                    }
                }
            }
            userTaskOutcomeLookup.setOptionsList(outcomes);
        }
    }

    /**
     * Uses the same name-to-business-id map as the user task lookup, with the same toMap failure
     * on duplicate names. It then loads the output choices for any business rule task already
     * chosen.
     */
    protected void initBusinessRuleTaskLookup() {
        Map<String, String> taskOptionsMap = businessRuleTaskModels.stream()
                .collect(Collectors.toMap(
                        metadataTools::getInstanceName,
                        BusinessRuleTaskModel::getBusinessId
                ));
        businessRuleTaskIdLookup.setOptionsMap(taskOptionsMap);
        initDecisionTableOutputLookups(conditionDetailsDc.getItem().getBusinessRuleTaskId());
    }

    /**
     * Offers the expressions of the table's output columns. When no table is found the options are
     * left as they were. A single output is selected at once; setting that value is a value
     * change, so it also loads the matching output values through
     * onDecisionTableOutputVariableNameLookupValueChange.
     */
    protected void initDecisionTableOutputLookups(String businessRuleTaskId) {
        DecisionTableModel decisionTableModel = evaluateDecisionTableModel(businessRuleTaskId);
        if (decisionTableModel != null) {
            List<String> outputVariableNames = decisionTableModel.getOutputDefinitions().stream()
                    .map(ColumnDefinition::getExpression)
                    .collect(Collectors.toList());
            decisionTableOutputVariableNameLookup.setOptionsList(outputVariableNames);
            if (outputVariableNames.size() == 1) {
                decisionTableOutputVariableNameLookup.setValue(outputVariableNames.get(0));
            }
        }
    }

    /**
     * Resolves the task's decision table in steps: the task with this business id, its field named
     * decisionTableReferenceKey, the latest deployed table with that key, and then that table's
     * DMN XML parsed into a model. A miss at any step returns null; for example, a null
     * businessRuleTaskId matches no task.
     */
    @Nullable
    protected DecisionTableModel evaluateDecisionTableModel(String businessRuleTaskId) {
        BusinessRuleTaskModel businessRuleTaskModel = businessRuleTaskModels.stream()
                .filter(brtModel -> brtModel.getBusinessId().equals(businessRuleTaskId))
                .findAny().orElse(null);
        if (businessRuleTaskModel != null) {
            Optional<FieldModel> decisionTableKeyField = businessRuleTaskModel.getFields().stream()
                    .filter(field -> "decisionTableReferenceKey".equals(field.getName()))
                    .findAny();
            if (decisionTableKeyField.isPresent()) {
                String decisionTableKey = decisionTableKeyField.get().getString();
                if (!Strings.isNullOrEmpty(decisionTableKey)) {
                    DmnDecisionTableData dmnDecisionTableData = bprocDmnRepositoryService.createDmnDecisionTableDataQuery()
                            .decisionTableKey(decisionTableKey)
                            .latestVersion()
                            .singleResult();
                    if (dmnDecisionTableData != null) {
                        String dmnXml = bprocDmnRepositoryService.getDmnXml(dmnDecisionTableData.getId());
                        return dmnXmlParser.generateDecisionTableModel(dmnXml);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the position of the output column whose expression equals the chosen name. It then
     * collects each rule's output entry text at that position. The TreeSet removes duplicates and
     * sorts the values; for example, rule outputs "true", "false" and "true" give the options
     * "false" and "true". No table or no matching column gives an empty list. The table is looked
     * up again from the repository on each change.
     */
    @Subscribe("decisionTableOutputVariableNameLookup")
    protected void onDecisionTableOutputVariableNameLookupValueChange(HasValue.ValueChangeEvent<String> event) {
        String variableName = event.getValue();
        DecisionTableModel decisionTableModel = evaluateDecisionTableModel(conditionDetailsDc.getItem().getBusinessRuleTaskId());
        Set<String> variableValues = new TreeSet<>();
        if (decisionTableModel != null) {
            int idx = -1;
            for (int i = 0; i < decisionTableModel.getOutputDefinitions().size(); i++) {
                OutputDefinition outputDefinition = decisionTableModel.getOutputDefinitions().get(i);
                if (outputDefinition.getExpression().equals(variableName)) {
                    idx = i;
                    break;
                }
            }
            if (idx > -1) {
                for (Rule rule : decisionTableModel.getRules()) {
                    variableValues.add(rule.getOutputEntries().get(idx).getText());
                }
            }
        }
        decisionTableOutputValueLookup.setOptionsList(new ArrayList<>(variableValues));
    }

    /**
     * A typed outcome that is not in the list is stored on the details item directly. Its property
     * change then rebuilds the condition expression like a picked outcome.
     */
    @Install(to = "userTaskOutcomeLookup", subject = "newOptionHandler")
    protected void outcomeLookupNewOptionHandler(String string) {
        conditionDetailsDc.getItem().setUserTaskOutcome(string);
    }

    /**
     * A typed output value is stored like a picked one, so the "${name==value}" expression is
     * rebuilt once a variable name is also set.
     */
    @Install(to = "decisionTableOutputValueLookup", subject = "newOptionHandler")
    protected void decisionTableOutputValueLookupNewOptionHandler(String variableValue) {
        conditionDetailsDc.getItemOrNull().setDecisionTableOutputValue(variableValue);
    }

    /**
     * Returns null when no task has this business id; taskId must not be null because equals is
     * called on it.
     */
    protected UserTaskModel findUserTaskModelByTaskId(String taskId) {
        return userTaskModels.stream()
                .filter(task -> taskId.equals(task.getBusinessId()))
                .findAny().orElse(null);
    }

    /**
     * Writes all seven detail values as the flow's bproc:ConditionDetails extension element,
     * including nulls, so cleared choices are overwritten too. The source is stored by its id, so
     * a details change made while conditionSource is null would throw here.
     */
    protected void updateConditionDetailsInModeler() {
        Map<String, Object> propertiesMap = new HashMap<>();
        ConditionDetailsModel conditionDetails = conditionDetailsDc.getItem();
        propertiesMap.put("conditionSource", conditionDetails.getConditionSource().getId());
        propertiesMap.put("conditionType", conditionDetails.getConditionType());
        propertiesMap.put("userTaskId", conditionDetails.getUserTaskId());
        propertiesMap.put("userTaskOutcome", conditionDetails.getUserTaskOutcome());
        propertiesMap.put("businessRuleTaskId", conditionDetails.getBusinessRuleTaskId());
        propertiesMap.put("decisionTableOutputVariableName", conditionDetails.getDecisionTableOutputVariableName());
        propertiesMap.put("decisionTableOutputValue", conditionDetails.getDecisionTableOutputValue());
        SequenceFlowModel sequenceFlowModel = sequenceFlowDc.getItem();
        modeler.createOrUpdateExtensionElement(new CreateOrUpdateExtensionElementCmd(
                sequenceFlowModel.getBusinessId(), "bproc:ConditionDetails", propertiesMap));
    }
}
