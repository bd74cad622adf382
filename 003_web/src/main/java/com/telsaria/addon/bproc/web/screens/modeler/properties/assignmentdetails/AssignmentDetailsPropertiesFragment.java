/*
 * Shows the assignment details (assignee, candidate users, candidate groups) of a lane or user
 * task in the BPMN modeler's property panel and writes the user's edits back into the diagram.
 * setModeler must run before setParentModelElement, because building the process-variable lookup
 * reads the BPMN XML from the modeler. Changes to the shared container item are routed by the
 * parent's type. A lane rewrites its whole assignment extension element, while a user task sends
 * only the changed property. The three assignee inputs share one listener, which turns the chosen
 * value into an assignee expression according to the current assignee source.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.assignmentdetails;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.form.FormOutputVariable;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.AssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.AssignmentDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.CandidateGroupsSource;
import com.telsaria.addon.bproc.web.entities.model.CandidateUsersSource;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.HasAssignmentDetails;
import com.telsaria.addon.bproc.web.entities.model.HasBusinessId;
import com.telsaria.addon.bproc.web.entities.model.HasMultiInstanceLoopCharacteristics;
import com.telsaria.addon.bproc.web.entities.model.LaneModel;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.UserTaskModel;
import com.telsaria.addon.bproc.web.event.MultiInstanceCollectionChangedEvent;
import com.telsaria.addon.bproc.web.processform.ProcessFormScreens;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidategroup.CandidateGroupsEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidateusers.CandidateUsersEdit;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.entity.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.context.event.EventListener;

@UiController("bproc_AssignmentDetailsPropertiesFragment")
@UiDescriptor("assignment-details-properties-fragment.xml")
public class AssignmentDetailsPropertiesFragment extends ScreenFragment {
    @Inject
    protected InstanceContainer<AssignmentDetailsModel> assignmentDetailsDc;
    @Inject
    protected TextField<String> assigneeExpressionField;
    @Inject
    protected LookupField<String> assigneeProcessVariableLookup;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected LookupField<String> assigneeUserProviderLookup;
    @Inject
    protected TextField<String> candidateGroupsField;

    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected Metadata metadata;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected TextField<String> candidateUsersField;
    @Inject
    protected ProcessFormScreens processFormScreens;

    /**
     * The element whose assignment details are edited; both change handlers cast it to
     * HasBusinessId to address it in the modeler, and the multi-instance listener compares it by
     * equals.
     */
    protected HasAssignmentDetails parentModelElement;
    /**
     * Must be set before setParentModelElement; otherwise initAssigneeProcessVariableLookupField
     * dereferences null.
     */
    protected Modeler modeler;

    /**
     * Loads the parent's model into the container, then fills each field from it; the lookups and
     * the expression field get their value-change listeners during these init calls.
     */
    public void setParentModelElement(HasAssignmentDetails parentModelElement) {
        this.parentModelElement = parentModelElement;

        // Putting the item into assignmentDetailsDc is what makes later setter calls on it reach
        // onAssignmentDetailsDcItemPropertyChange.
        AssignmentDetailsModel assignmentDetails = parentModelElement.getAssignmentDetails();
        assignmentDetailsDc.setItem(assignmentDetails);

        // init combo boxes, text fields, enums, etc depending on the data from the model
        initAssigneeProcessVariableLookupField();
        initUserProviderLookup();
        initAssigneeExpressionField();
        // Runs after the three inits so that only the input matching the stored source is shown.
        initAssigneeFieldsVisibility();
        // The candidate fields show a caption built by the helper from value plus source, not the
        // raw stored value.
        candidateGroupsField.setValue(
                modelerPropsPanelUiHelper.generateCandidateGroupFieldCaption(
                        assignmentDetails.getCandidateGroupsValue(),
                        assignmentDetails.getCandidateGroupsSource()));
        candidateUsersField.setValue(
                modelerPropsPanelUiHelper.generateCandidateUsersFieldCaption(
                        assignmentDetails.getCandidateUsersValue(),
                        assignmentDetails.getCandidateUsersSource()));
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    /**
     * Parents that are neither LaneModel nor UserTaskModel get no modeler updates from this
     * handler.
     */
    @Subscribe(id = "assignmentDetailsDc", target = Target.DATA_CONTAINER)
    protected void onAssignmentDetailsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<AssignmentDetailsModel> event) {
        if (parentModelElement instanceof LaneModel) {
            handleAssignmentModelDcChangeForLane(event);
        } else if (parentModelElement instanceof UserTaskModel) {
            handleAssignmentModelDcChangeForUserTask(event);
        }
    }

    /**
     * For a lane, any change to a stored assignment property resends the full property set through
     * updateLaneAssignmentDetailsInModeler. The processVariable, formField and userProvider cases
     * only derive an assignee, and that assignee reaches the modeler through the "assignee" case.
     */
    protected void handleAssignmentModelDcChangeForLane(InstanceContainer.ItemPropertyChangeEvent<AssignmentDetailsModel> event) {
        AssignmentDetailsModel assignmentDetailsModel = event.getItem();
        Object value = event.getValue();
        switch (event.getProperty()) {
            case "candidateUsers":
            case "candidateUsersSource":
            case "candidateUsersValue":
            case "candidateGroups":
            case "candidateGroupsValue":
            case "candidateGroupsSource":
            case "assignee":
            case "assigneeValue":
                updateLaneAssignmentDetailsInModeler();
                break;
            case "assigneeSource":
                // clear assignee fields before changing source in order
                // to avoid collisions between different assignee types
                assignmentDetailsModel.setAssignee(null);
                assignmentDetailsModel.setAssigneeValue(null);

                updateLaneAssignmentDetailsInModeler();
                // update assignee fields visibility
                initAssigneeFieldsVisibility();
                break;
            case "processVariable":
            case "formField":
                // Example: value "manager" becomes "${manager.id}"; a null or empty value clears
                // the assignee.
                assignmentDetailsModel.setAssignee(formFieldToAssigneeExpression((String) value));
                break;
            case "userProvider":
                // Example: bean "approvers" becomes "${approvers.getForProcess(execution.id)}".
                assignmentDetailsModel.setAssignee(userProviderToAssigneeExpression((String) value));
                break;
        }
    }

    /**
     * For a user task each change is sent alone as a one-entry property map keyed by the element's
     * business id. Enum sources are sent as their id rather than the enum.
     */
    protected void handleAssignmentModelDcChangeForUserTask(InstanceContainer.ItemPropertyChangeEvent<AssignmentDetailsModel> event) {
        AssignmentDetailsModel assignmentDetailsModel = event.getItem();
        String property = event.getProperty();
        Object value = event.getValue();
        HasBusinessId element = (HasBusinessId) parentModelElement;
        String businessId = element.getBusinessId();
        Map<String, Object> elementProperties = new HashMap<>();

        switch (property) {
            case "candidateUsers":
            case "candidateUsersValue":
            case "candidateGroups":
            case "candidateGroupsValue":
            case "assignee":
            case "assigneeValue":
                elementProperties.put(property, value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));

                break;
            case "candidateUsersSource":
                elementProperties.put(property, ((CandidateUsersSource) value).getId());
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));

                break;
            case "candidateGroupsSource":
                elementProperties.put(property, ((CandidateGroupsSource) value).getId());
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));

                break;
            case "assigneeSource":
                // The source id is queued first, then assignee and assigneeValue are cleared and
                // visibility is switched. The clears re-enter the "assignee" and "assigneeValue"
                // cases with null, so the modeler gets those values before the new source.
                elementProperties.put("assigneeSource", ((AssigneeSource) value).getId());
                // clear assignee fields before changing source in order
                // to avoid collisions between different assignee types
                assignmentDetailsModel.setAssignee(null);
                assignmentDetailsModel.setAssigneeValue(null);
                initAssigneeFieldsVisibility();
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));

                break;
            case "processVariable":
            case "formField":
                // Only the derived assignee is stored; this property itself is not sent to the
                // modeler.
                assignmentDetailsModel.setAssignee(formFieldToAssigneeExpression((String) value));

                break;
        }
    }

    /**
     * Returns null for null or empty input, so clearing a lookup also clears the assignee.
     */
    protected String formFieldToAssigneeExpression(String formField) {
        if (Strings.isNullOrEmpty(formField)) {
            return null;
        }

        return "${" + formField + ".id}";
    }

    protected String userProviderToAssigneeExpression(String userProvider) {
        if (Strings.isNullOrEmpty(userProvider)) {
            return null;
        }

        return "${" + userProvider + ".getForProcess(execution.id)}";
    }

    /**
     * Maps a raw assignee value to the stored expression. EXPRESSION passes the value through
     * unchanged. PROCESS_VARIABLE turns "initiator" into "${initiator.id}". USER_PROVIDER turns
     * "approvers" into "${approvers.getForProcess(execution.id)}". Any other constant throws
     * IllegalArgumentException, and a null source makes the switch throw NullPointerException.
     */
    protected String buildAssigneeExpression(AssigneeSource assigneeSource, String assigneeValue) {
        switch (assigneeSource) {
            case EXPRESSION:
                return assigneeValue;
            case PROCESS_VARIABLE:
                return "${" + assigneeValue + ".id}";
            case USER_PROVIDER:
                return "${" + assigneeValue + ".getForProcess(execution.id)}";
            default:
                throw new IllegalArgumentException("AssigneeSource " + assigneeSource + " is not supported");
        }
    }

    /**
     * Shared by the expression field and both lookups. The value is stored as assigneeValue, and
     * the expression is built from the item's current source, not from which input fired.
     */
    protected void listenForAssigneeValueChange(HasValue.ValueChangeEvent<String> event) {
        AssignmentDetailsModel assignmentDetailsModel = assignmentDetailsDc.getItem();

        assignmentDetailsModel.setAssigneeValue(event.getValue());
        // set generated assignee expression to AssignmentDetailsModel based on assignee source
        assignmentDetailsModel.setAssignee(buildAssigneeExpression(assignmentDetailsModel.getAssigneeSource(), event.getValue()));
    }

    /**
     * Collects user-typed variable names from three places: start-event process variables, form
     * fields with unique ids, and output variables of the screen forms referenced in the XML.
     * Example: start variable "initiator", form field "manager" and form output "initiator" give
     * the options ["initiator", "manager"].
     */
    protected void initAssigneeProcessVariableLookupField() {
        String bpmnXml = modeler.getBpmnXmlFromState();
        // get user process variables from start event
        List<String> processVariableNames = bpmnXmlParser.getProcessVariablesFromStartEvents(bpmnXml).stream()
                .filter(processVariable -> "user".equals(processVariable.getType()))
                .map(ProcessVariableModel::getName).collect(Collectors.toList());
        // parse form fields with unique IDs. Select all form
        // fields with type "user" and add them to the resulting list
        List<String> processVariablesFromDynamicForms = bpmnXmlParser.getFormFieldsWithUniqueId(bpmnXml).stream()
                .filter(formFieldModel -> "user".equals(formFieldModel.getType()))
                .map(FormFieldModel::getBusinessId)
                .collect(Collectors.toList());
        processVariableNames.addAll(processVariablesFromDynamicForms);
        // find all cuba screen forms for user tasks. For each
        // cuba screen form get output variables of type user
        // and add them to the resulting list
        List<String> cubaScreenFormIds = bpmnXmlParser.getCubaScreenFormIds(bpmnXml);
        // Only form definitions whose screen id appears in the diagram and whose output variable
        // list is non-null are used. An output variable counts only if its type is exactly
        // User.class.
        List<String> outputVariablesOfCustomForms = processFormScreens.getProcessFormDefinitions().stream()
                .filter(formData -> cubaScreenFormIds.contains(formData.getScreenId()))
                .filter(formData -> formData.getOutputVariables() != null)
                .flatMap(formData -> formData.getOutputVariables().stream())
                .filter(formOutputVariable -> formOutputVariable.getType() == User.class)
                .map(FormOutputVariable::getName)
                .collect(Collectors.toList());
        processVariableNames.addAll(outputVariablesOfCustomForms);
        // remove duplicates, each name should be in the list only once
        processVariableNames = processVariableNames.stream()
                .distinct()
                .collect(Collectors.toList());
        // sort to have sorted options in the lookup
        processVariableNames.sort(String::compareTo);
        assigneeProcessVariableLookup.setOptionsList(processVariableNames);

        // The stored value is shown only when the source is PROCESS_VARIABLE, so a value belonging
        // to another source never appears in this lookup.
        if (AssigneeSource.PROCESS_VARIABLE.equals(assignmentDetailsDc.getItem().getAssigneeSource())) {
            assigneeProcessVariableLookup.setValue(assignmentDetailsDc.getItem().getAssigneeValue());
        }

        // The listener is added after the initial setValue, so preselecting the stored value does
        // not rewrite assignee or assigneeValue.
        assigneeProcessVariableLookup.addValueChangeListener(this::listenForAssigneeValueChange);
    }

    protected void initUserProviderLookup() {
        // The list returned by the service is sorted in place, so it must be mutable.
        List<String> beanNames = classPathScannerService.getUserProviderBeanNames();

        // sort to have sorted options in the lookup
        beanNames.sort(String::compareTo);
        assigneeUserProviderLookup.setOptionsList(beanNames);

        // Preselects only for the USER_PROVIDER source, for the same reason as the
        // process-variable lookup.
        if (AssigneeSource.USER_PROVIDER.equals(assignmentDetailsDc.getItem().getAssigneeSource())) {
            assigneeUserProviderLookup.setValue(assignmentDetailsDc.getItem().getAssigneeValue());
        }

        assigneeUserProviderLookup.addValueChangeListener(this::listenForAssigneeValueChange);
    }

    protected void initAssigneeExpressionField() {
        if (AssigneeSource.EXPRESSION.equals(assignmentDetailsDc.getItem().getAssigneeSource())) {
            assigneeExpressionField.setValue(assignmentDetailsDc.getItem().getAssigneeValue());
        }

        // The listener is registered after the initial value is set, so loading does not
        // regenerate the assignee.
        assigneeExpressionField.addValueChangeListener(this::listenForAssigneeValueChange);
    }

    /**
     * Exactly one input is visible for each of the three sources; a null source hides all of them.
     */
    protected void initAssigneeFieldsVisibility() {
        AssigneeSource assigneeSource = assignmentDetailsDc.getItem().getAssigneeSource();

        assigneeExpressionField.setVisible(assigneeSource == AssigneeSource.EXPRESSION);
        assigneeProcessVariableLookup.setVisible(assigneeSource == AssigneeSource.PROCESS_VARIABLE);
        assigneeUserProviderLookup.setVisible(assigneeSource == AssigneeSource.USER_PROVIDER);
    }

    @Subscribe("editCandidateGroupsBtn")
    protected void editCandidateGroupsBtn(Button.ClickEvent event) {
        // The editor edits the container's own item, with this fragment's DataContext as its
        // parent context.
        CandidateGroupsEdit candidateGroupsEdit =
                screenBuilders.editor(AssignmentDetailsModel.class, this)
                        .withScreenClass(CandidateGroupsEdit.class)
                        .editEntity(assignmentDetailsDc.getItem())
                        .withParentDataContext(dataContext)
                        .build();
        // The three values are copied back only on commit-and-close; any other close leaves the
        // item and the caption untouched. Setting them on the container item lets the
        // property-change handler push them to the modeler.
        candidateGroupsEdit.addAfterCloseListener(afterCloseEvent -> {
            // in case candidate groups values were changed -> update candidate groups field
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                AssignmentDetailsModel editedEntity = candidateGroupsEdit.getEditedEntity();
                assignmentDetailsDc.getItem().setCandidateGroupsSource(editedEntity.getCandidateGroupsSource());
                assignmentDetailsDc.getItem().setCandidateGroups(editedEntity.getCandidateGroups());
                assignmentDetailsDc.getItem().setCandidateGroupsValue(editedEntity.getCandidateGroupsValue());
                candidateGroupsField.setValue(
                        modelerPropsPanelUiHelper.generateCandidateGroupFieldCaption(
                                editedEntity.getCandidateGroupsValue(),
                                editedEntity.getCandidateGroupsSource()));
            }
        });

        // The after-close listener must be attached before show().
        candidateGroupsEdit.show();
    }

    @Subscribe("editCandidateUsersBtn")
    protected void onEditCandidateUsersBtnClick(Button.ClickEvent event) {
        // Built the same way as the candidate groups editor, against the same container item.
        CandidateUsersEdit candidateUsersEdit =
                screenBuilders.editor(AssignmentDetailsModel.class, this)
                        .withScreenClass(CandidateUsersEdit.class)
                        .editEntity(assignmentDetailsDc.getItem())
                        .withParentDataContext(dataContext)
                        .build();
        // Only commit-and-close copies source, users and value back and refreshes the caption;
        // other close actions discard the edit.
        candidateUsersEdit.addAfterCloseListener(afterCloseEvent -> {
            // in case candidate users values were changed -> update candidate users field
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                AssignmentDetailsModel editedEntity = candidateUsersEdit.getEditedEntity();
                assignmentDetailsDc.getItem().setCandidateUsersSource(editedEntity.getCandidateUsersSource());
                assignmentDetailsDc.getItem().setCandidateUsers(editedEntity.getCandidateUsers());
                assignmentDetailsDc.getItem().setCandidateUsersValue(editedEntity.getCandidateUsersValue());
                candidateUsersField.setValue(
                        modelerPropsPanelUiHelper.generateCandidateUsersFieldCaption(
                                editedEntity.getCandidateUsersValue(),
                                editedEntity.getCandidateUsersSource()));
            }
        });

        candidateUsersEdit.show();
    }

    /**
     * Sends a complete snapshot of all nine assignment properties, with the three sources as their
     * ids. The modeler then creates or replaces the "bproc:AssignmentDetails" extension element on
     * the lane's business id, so partial updates never reach a lane.
     */
    protected void updateLaneAssignmentDetailsInModeler() {
        Map<String, Object> properties = new HashMap<>();
        AssignmentDetailsModel assignmentDetailsModel = assignmentDetailsDc.getItem();
        properties.put("assignee", assignmentDetailsModel.getAssignee());
        properties.put("assigneeValue", assignmentDetailsModel.getAssigneeValue());
        properties.put("assigneeSource", assignmentDetailsModel.getAssigneeSource().getId());
        properties.put("candidateUsers", assignmentDetailsModel.getCandidateUsers());
        properties.put("candidateUsersValue", assignmentDetailsModel.getCandidateUsersValue());
        properties.put("candidateUsersSource", assignmentDetailsModel.getCandidateUsersSource().getId());
        properties.put("candidateGroups", assignmentDetailsModel.getCandidateGroups());
        properties.put("candidateGroupsValue", assignmentDetailsModel.getCandidateGroupsValue());
        properties.put("candidateGroupsSource", assignmentDetailsModel.getCandidateGroupsSource().getId());

        modeler.createOrUpdateExtensionElement(
                new CreateOrUpdateExtensionElementCmd(((HasBusinessId) parentModelElement).getBusinessId(),
                        "bproc:AssignmentDetails", properties));
    }

    /**
     * Handles multi-instance collection changes posted for any element; the equals check limits
     * the effect to this fragment's parent.
     */
    @EventListener
    protected void handleMultiInstanceCollectionChangedEvent(MultiInstanceCollectionChangedEvent event) {
        HasMultiInstanceLoopCharacteristics modelElement = event.getModelElement();

        // do nothing in case the event contains another model element than the one which uses the given fragment
        if (modelElement.equals(parentModelElement)) {
            // The source is set before the field value so that the field's value-change listener
            // builds the assignee with EXPRESSION, storing the event's expression unchanged as
            // both value and assignee.
            assignmentDetailsDc.getItem().setAssigneeSource(AssigneeSource.EXPRESSION);
            assigneeExpressionField.setValue(event.getUserTaskAssigneeExpression());
        }
    }

    /**
     * Handles a name typed into the process-variable lookup that is not among its options. The
     * name is stored and turned into an expression by the current source, so "reviewer" becomes
     * "${reviewer.id}" under PROCESS_VARIABLE. The options list itself is left unchanged.
     */
    @Install(to = "assigneeProcessVariableLookup", subject = "newOptionHandler")
    protected void assigneeProcessVariableLookupNewOptionHandler(String newOption) {
        AssignmentDetailsModel assignmentDetailsModel = this.assignmentDetailsDc.getItem();

        assignmentDetailsModel.setAssigneeValue(newOption);
        // set generated assignee expression to AssignmentDetailsModel based on assignee source
        assignmentDetailsModel.setAssignee(buildAssigneeExpression(assignmentDetailsModel.getAssigneeSource(), newOption));
    }
}
