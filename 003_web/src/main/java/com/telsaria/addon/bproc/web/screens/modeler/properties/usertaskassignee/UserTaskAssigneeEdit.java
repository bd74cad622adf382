/*
 * Edits how a user task's assignee is chosen and keeps two values on the edited
 * AssignmentDetailsModel in step: assigneeValue, the raw choice, and assignee, an expression built
 * from it. Before the screen shows, it fills the process-variable lookup from the modeler's BPMN
 * XML and the user-provider lookup from scanned bean names. It then shows only the control that
 * matches the assignee source and restores the saved choice into it. Each lookup's value change
 * handler rewrites both values, while changing the source only toggles visibility. setModeler must
 * be called before the screen is shown, because building the options reads the modeler.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.usertaskassignee;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.AssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.AssignmentDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_UserTasAssigneeEdit")
@UiDescriptor("user-task-assignee-edit.xml")
@EditedEntityContainer("assignmentDetailsDc")
public class UserTaskAssigneeEdit extends StandardEditor<AssignmentDetailsModel> {

    @Inject
    protected InstanceContainer<AssignmentDetailsModel> assignmentDetailsDc;
    @Inject
    protected LookupField<String> processVariableLookup;
    @Inject
    protected LookupField<String> userProviderLookup;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected TextField<String> assigneeExpressionField;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;

    protected Modeler modeler;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Option lists are filled before the saved value is restored below, so each lookup already
        // holds the value it is given.
        initAssigneeProcessVariableLookupField();
        initUserProviderLookup();
        initFieldsVisibility();
        String assigneeValue = assignmentDetailsDc.getItem().getAssigneeValue();
        // Only USER_PROVIDER and PROCESS_VARIABLE have a lookup to restore; any other source
        // leaves both lookups empty.
        switch (assignmentDetailsDc.getItem().getAssigneeSource()) {
            case USER_PROVIDER:
                userProviderLookup.setValue(assigneeValue);
                break;
            case PROCESS_VARIABLE:
                processVariableLookup.setValue(assigneeValue);
                break;
            default:
                break;
        }
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    @Subscribe("assigneeSourceGroup")
    protected void onAssigneeSourceGroupValueChange(HasValue.ValueChangeEvent<AssigneeSource> event) {
        // Only visibility changes here; assigneeValue and assignee keep what the previously used
        // control wrote until another lookup changes.
        initFieldsVisibility();
    }

    @Subscribe("formFieldLookup")
    protected void onFormFieldLookupValueChange(HasValue.ValueChangeEvent<String> event) {
        getEditedEntity().setAssigneeValue(event.getValue());
        // A chosen field becomes a property reference, e.g. "manager" gives "${manager.id}";
        // clearing the lookup sets assignee to null.
        getEditedEntity().setAssignee(formFieldToAssigneeExpression(event.getValue()));
    }

    @Subscribe("processVariableLookup")
    protected void onProcessVariableLookupValueChange(HasValue.ValueChangeEvent<String> event) {
        getEditedEntity().setAssigneeValue(event.getValue());
        getEditedEntity().setAssignee(formFieldToAssigneeExpression(event.getValue()));
    }

    @Subscribe("userProviderLookup")
    protected void onUserProviderLookupValueChange(HasValue.ValueChangeEvent<String> event) {
        getEditedEntity().setAssigneeValue(event.getValue());
        getEditedEntity().setAssignee(userProviderToAssigneeExpression(event.getValue()));
    }

    protected void initAssigneeProcessVariableLookupField() {
        // The names are read from the diagram as the modeler currently holds it.
        String bpmnXml = modeler.getBpmnXmlFromState();
        List<String> processVariableNames = bpmnXmlParser.getProcessVariablesFromStartEvents(bpmnXml)
                .stream()
                .filter(processVariable -> "user".equals(processVariable.getType()))
                .map(ProcessVariableModel::getName)
                .collect(Collectors.toList());

        List<String> formFieldIds = bpmnXmlParser.getFormFieldsWithUniqueId(bpmnXml)
                .stream()
                .filter(formFieldModel -> "user".equals(formFieldModel.getType()))
                .map(FormFieldModel::getBusinessId)
                .collect(Collectors.toList());

        // Start-event variable names and form-field business ids share one sorted list, so a name
        // found in both appears twice.
        processVariableNames.addAll(formFieldIds);
        processVariableNames.sort(String::compareTo);
        processVariableLookup.setOptionsList(processVariableNames);
        if (AssigneeSource.PROCESS_VARIABLE.equals(assignmentDetailsDc.getItem().getAssigneeSource())) {
            processVariableLookup.setValue(getEditedEntity().getAssigneeValue());
        }
    }

    protected void initUserProviderLookup() {
        List<String> beanNames = classPathScannerService.getUserProviderBeanNames();
        beanNames.sort(String::compareTo);
        userProviderLookup.setOptionsList(beanNames);
    }

    protected String formFieldToAssigneeExpression(String formField) {
        // Null or empty input yields null rather than "${}", so clearing a lookup also clears the
        // assignee expression.
        if (Strings.isNullOrEmpty(formField)) {
            return null;
        }
        return "${" + formField + ".id}";
    }

    // Builds an expression that asks the user provider bean for the assignee
    protected String userProviderToAssigneeExpression(String userProvider) {
        if (Strings.isNullOrEmpty(userProvider)) {
            return null;
        }
        // E.g. bean "managerProvider" gives "${managerProvider.getForProcess(execution)}".
        return "${" + userProvider + ".getForProcess(execution)}";
    }

    protected void initFieldsVisibility() {
        AssignmentDetailsModel assignmentDetails = assignmentDetailsDc.getItem();
        AssigneeSource assigneeSource = assignmentDetails.getAssigneeSource();

        // Each lookup is visible only for its own source and the expression field is editable only
        // for EXPRESSION, so a null source hides both lookups and makes the field read-only.
        userProviderLookup.setVisible(assigneeSource == AssigneeSource.USER_PROVIDER);
        processVariableLookup.setVisible(assigneeSource == AssigneeSource.PROCESS_VARIABLE);
        assigneeExpressionField.setEditable(assigneeSource == AssigneeSource.EXPRESSION);
    }
}
