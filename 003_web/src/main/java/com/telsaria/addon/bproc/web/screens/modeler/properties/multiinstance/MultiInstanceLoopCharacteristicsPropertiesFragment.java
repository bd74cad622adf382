/*
 * Fragment that edits an element's multi-instance loop settings and writes them back to the
 * modeler. setParentModelElement binds the element's MultiInstanceLoopCharacteristicsModel to
 * loopCharacteristicsDc, decides which inputs are visible, and fills the three collection inputs
 * (process-variable lookup, user-list-provider lookup, expression field) with options and the
 * stored value. setModeler must come first, because the process-variable options come from the
 * modeler's XML. Every property change on the container pushes the loop state to the modeler. A
 * new collection value is turned into a collection expression and can open a dialog that offers a
 * matching element variable.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance;

import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.HasBusinessId;
import com.telsaria.addon.bproc.web.entities.model.HasMultiInstanceLoopCharacteristics;
import com.telsaria.addon.bproc.web.entities.model.MultiAssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceLoopCharacteristicsModel;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.UserTaskModel;
import com.telsaria.addon.bproc.web.event.MultiInstanceCollectionChangedEvent;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateNestedObjectCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.SetMultiInstanceFormalExpressionCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.core.global.Events;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.components.ContentMode;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_MultiInstanceLoopCharacteristicsPropertiesFragment")
@UiDescriptor("multi-instance-loop-characteristics-properties-fragment.xml")
public class MultiInstanceLoopCharacteristicsPropertiesFragment extends ScreenFragment {

    @Inject
    protected InstanceContainer<MultiInstanceLoopCharacteristicsModel> loopCharacteristicsDc;
    /**
     * Set by setModeler. It is read by getProcessVariablesOptionsList and by every modeler update,
     * so it must be set before setParentModelElement.
     */
    protected Modeler modeler;
    @Inject
    protected LookupField<String> collectionProcessVariableLookup;
    @Inject
    protected LookupField<String> collectionUserListProviderLookup;
    @Inject
    protected TextField<String> loopCardinalityField;
    @Inject
    protected TextField<String> elementVariableField;
    @Inject
    protected TextField<String> completionConditionField;
    @Inject
    protected LookupField<MultiAssigneeSource> collectionSourceLookup;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected Events events;
    @Inject
    protected TextField<String> collectionExpressionField;

    /**
     * Cast to HasBusinessId to address modeler commands. It is also tested against UserTaskModel,
     * which narrows the offered variable types and picks the dialog text.
     */
    protected HasMultiInstanceLoopCharacteristics parentModelElement;

    protected void initCollectionProcessVariableLookup() {
        collectionProcessVariableLookup.setOptionsList(getProcessVariablesOptionsList());

        // Only the input that matches the current collection source receives the stored
        // collectionValue. The other inputs start empty, although all three share the one
        // collectionValue in the model.
        if (loopCharacteristicsDc.getItem().getCollectionSource() == MultiAssigneeSource.PROCESS_VARIABLE)
            collectionProcessVariableLookup.setValue(loopCharacteristicsDc.getItem().getCollectionValue());

        // The listener is added after the initial setValue, so filling the lookup here neither
        // runs onValueLookupChange nor opens the dialog.
        collectionProcessVariableLookup.addValueChangeListener(this::onValueLookupChange);
    }

    protected List<String> getProcessVariablesOptionsList() {
        // A user task is offered only userList variables. Other elements also get entityList and
        // object variables. For example, a start-event variable of type entityList is listed for a
        // service task but not for a user task.
        boolean isUserTask = parentModelElement instanceof UserTaskModel;
        String bpmnXml = modeler.getBpmnXmlFromState();
        // Form fields contribute their business id, while start-event variables contribute their
        // name.
        List<FormFieldModel> formFields = bpmnXmlParser.getFormFieldsWithUniqueId(bpmnXml);
        List<ProcessVariableModel> processVariables = bpmnXmlParser.getProcessVariablesFromStartEvents(bpmnXml);

        List<String> processVariableNames = processVariables.stream()
                .filter(processVariable -> {
                    if (isUserTask) {
                        return "userList".equals(processVariable.getType());
                    } else {
                        return "userList".equals(processVariable.getType())
                                || "entityList".equals(processVariable.getType())
                                || "object".equals(processVariable.getType());
                    }
                })
                .map(ProcessVariableModel::getName)
                .collect(Collectors.toList());

        List<String> processVariablesFromDynamicForms = formFields.stream()
                .filter(formField -> {
                    if (isUserTask) {
                        return "userList".equals(formField.getType());
                    } else {
                        return "userList".equals(formField.getType())
                                || "entityList".equals(formField.getType())
                                || "object".equals(formField.getType());
                    }
                })
                .map(FormFieldModel::getBusinessId)
                .collect(Collectors.toList());

        // Form-field ids are appended before the names are deduplicated, so a name found in both
        // lists appears once.
        processVariableNames.addAll(processVariablesFromDynamicForms);
        // distinct keeps the first occurrence, so start-event variable names keep their order
        // ahead of form-field ids.
        return processVariableNames.stream().distinct().collect(Collectors.toList());
    }

    protected void initCollectionUserListProviderLookup() {
        // The options are the bean names reported by ClassPathScannerService.
        collectionUserListProviderLookup.setOptionsList(classPathScannerService.getUserListProviderBeanNames());

        if (loopCharacteristicsDc.getItem().getCollectionSource() == MultiAssigneeSource.USER_LIST_PROVIDER)
            collectionUserListProviderLookup.setValue(loopCharacteristicsDc.getItem().getCollectionValue());

        collectionUserListProviderLookup.addValueChangeListener(this::onValueLookupChange);
    }

    protected void initCollectionExpressionField() {
        // Uses the same pattern as the lookups: the stored value is shown only for the EXPRESSION
        // source, and the listener is added afterwards.
        if (loopCharacteristicsDc.getItem().getCollectionSource() == MultiAssigneeSource.EXPRESSION)
            collectionExpressionField.setValue(loopCharacteristicsDc.getItem().getCollectionValue());
        collectionExpressionField.addValueChangeListener(this::onValueLookupChange);
    }

    /**
     * Shared by all three collection inputs. Which expression the value becomes depends only on
     * the collection source at the time of the change.
     */
    protected void onValueLookupChange(HasValue.ValueChangeEvent<String> event) {
        onValueLookupChange(event.getValue());
    }

    /**
     * Also serves as the process-variable lookup's new-option handler, so a typed name is treated
     * the same as a chosen one.
     */
    private void onValueLookupChange(String eventValue) {
        MultiInstanceLoopCharacteristicsModel loopCharacteristicsModel = loopCharacteristicsDc.getItem();
        // Both the raw choice (collectionValue) and the expression derived from it (collection)
        // are written to the item in loopCharacteristicsDc, where the container's property-change
        // handler picks them up.
        loopCharacteristicsModel.setCollectionValue(eventValue);
        loopCharacteristicsModel.setCollection(
                buildCollectionExpression(loopCharacteristicsModel.getCollectionSource(), eventValue));

        // A cleared input (null) also clears collection, but no dialog opens. Sources other than
        // the three listed also get no dialog.
        if (eventValue != null &&
                (loopCharacteristicsModel.getCollectionSource() == MultiAssigneeSource.EXPRESSION
                        || loopCharacteristicsModel.getCollectionSource() == MultiAssigneeSource.PROCESS_VARIABLE
                        || loopCharacteristicsModel.getCollectionSource() == MultiAssigneeSource.USER_LIST_PROVIDER)) {
            showCollectionChangedDialog();
        }
    }

    /**
     * Example: source USER_LIST_PROVIDER and value "approvers" give
     * "${approvers.get(execution.id)}". EXPRESSION, PROCESS_VARIABLE and any other source return
     * the value unchanged. A null value returns null before the switch.
     */
    protected String buildCollectionExpression(MultiAssigneeSource source, String collectionValue) {
        if (collectionValue == null) return null;
        switch (source) {
            case EXPRESSION:
            case PROCESS_VARIABLE:
                return collectionValue;
            case USER_LIST_PROVIDER:
                return "${" + collectionValue + ".get(execution.id)}";
            default:
                return collectionValue;
        }
    }

    @Subscribe(id = "loopCharacteristicsDc", target = Target.DATA_CONTAINER)
    protected void onLoopCharacteristicsDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<MultiInstanceLoopCharacteristicsModel> event) {
        // Runs for every property change, not only type or source, and rewrites the loop
        // characteristics in the modeler before any visibility update.
        updateLoopCharacteristicsInTheModeler();
        switch (event.getProperty()) {
            case "multiInstanceType":
                // Only the type and the collection source affect which inputs are visible.
                initFieldsVisibility();
                break;
            case "collectionSource":
                initFieldsVisibility();
                break;
            default: break;
        }
    }

    protected void initFieldsVisibility() {
        MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristicsModel =
                loopCharacteristicsDc.getItem();
        MultiInstanceType multiInstanceType = multiInstanceLoopCharacteristicsModel.getMultiInstanceType();
        MultiAssigneeSource collectionSource = multiInstanceLoopCharacteristicsModel.getCollectionSource();

        // With type NONE, all seven inputs handled here are hidden. Otherwise the element
        // variable, loop cardinality, completion condition and source lookup show, plus at most
        // one collection input: the one that matches the source.
        collectionExpressionField.setVisible(multiInstanceType != MultiInstanceType.NONE
                && collectionSource == MultiAssigneeSource.EXPRESSION);
        elementVariableField.setVisible(multiInstanceType != MultiInstanceType.NONE);
        loopCardinalityField.setVisible(multiInstanceType != MultiInstanceType.NONE);
        completionConditionField.setVisible(multiInstanceType != MultiInstanceType.NONE);
        collectionSourceLookup.setVisible(multiInstanceType != MultiInstanceType.NONE);
        collectionProcessVariableLookup.setVisible(multiInstanceType != MultiInstanceType.NONE
                && collectionSource == MultiAssigneeSource.PROCESS_VARIABLE);
        collectionUserListProviderLookup.setVisible(multiInstanceType != MultiInstanceType.NONE
                && collectionSource == MultiAssigneeSource.USER_LIST_PROVIDER);
    }

    protected void updateLoopCharacteristicsInTheModeler() {
        HasBusinessId element = (HasBusinessId) parentModelElement;
        MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristicsModel = loopCharacteristicsDc.getItem();
        Map<String, Object> properties = new HashMap<>();
        // Type NONE sends loopCharacteristics as null through an element-properties update instead
        // of writing a nested object.
        if (multiInstanceLoopCharacteristicsModel.getMultiInstanceType() == MultiInstanceType.NONE) {
            properties.put("loopCharacteristics", null);
            modeler.updateElementProperties(new UpdateElementPropertiesCmd(
                    element.getBusinessId(),
                    properties
            ));
        } else {
            // SEQUENTIAL maps to isSequential true. Any other non-NONE type maps to false.
            properties.put("isSequential",
                    multiInstanceLoopCharacteristicsModel.getMultiInstanceType() == MultiInstanceType.SEQUENTIAL);
            // The collection source is dereferenced here, so any type other than NONE needs a
            // non-null source.
            properties.put("collectionSource",
                    multiInstanceLoopCharacteristicsModel.getCollectionSource().getId());
            properties.put("collection",
                    multiInstanceLoopCharacteristicsModel.getCollection());
            properties.put("collectionValue",
                    multiInstanceLoopCharacteristicsModel.getCollectionValue());
            properties.put("elementVariable",
                    multiInstanceLoopCharacteristicsModel.getElementVariable());

            // The nested bpmn:MultiInstanceLoopCharacteristics properties are sent first. The
            // completion condition and the loop cardinality then follow as two separate
            // formal-expression commands.
            modeler.createOrUpdateNestedObject(new CreateOrUpdateNestedObjectCmd(
                    element.getBusinessId(),
                    "loopCharacteristics",
                    "bpmn:MultiInstanceLoopCharacteristics",
                    properties
            ));

            modeler.setMultiInstanceFormalExpression(new SetMultiInstanceFormalExpressionCmd(
                    element.getBusinessId(),
                    "completionCondition",
                    multiInstanceLoopCharacteristicsModel.getCompletionCondition()
            ));

            modeler.setMultiInstanceFormalExpression(new SetMultiInstanceFormalExpressionCmd(
                    element.getBusinessId(),
                    "loopCardinality",
                    multiInstanceLoopCharacteristicsModel.getLoopCardinality()
            ));
        }
    }

    protected void showCollectionChangedDialog() {
        MultiInstanceLoopCharacteristicsModel loopCharacteristics =
                loopCharacteristicsDc.getItem();

        // Example: collection value "approvers" gives element variable "approvers_item" and
        // assignee expression "${approvers_item.id}". With an EXPRESSION source, the whole
        // expression text becomes the prefix.
        String elementVariable = loopCharacteristics.getCollectionValue() + "_item";
        String assigneeExpression = "${" + elementVariable + ".id}";
        // A user task gets a message that also shows the assignee expression. Other elements get a
        // message with only the element variable.
        boolean isUserTask = parentModelElement instanceof UserTaskModel;

        String dialogMessage;
        if (isUserTask) {
            dialogMessage = messageBundle.formatMessage(
                    "collectionChangedDialog.messageForUserTask",
                    elementVariable,
                    assigneeExpression);
        } else {
            dialogMessage = messageBundle.formatMessage(
                    "collectionChangedDialog.message",
                    elementVariable);
        }

        dialogs.createOptionDialog()
                .withCaption(messageBundle.getMessage("collectionChangedDialog.title"))
                .withMessage(dialogMessage)
                .withContentMode(ContentMode.HTML)
                .withActions(
                        new DialogAction(DialogAction.Type.YES).withHandler(actionPerformedEvent -> {
                            // YES writes the element variable to the model item. For a user task
                            // only, it also publishes MultiInstanceCollectionChangedEvent with the
                            // element and the assignee expression. NO changes nothing.
                            loopCharacteristics.setElementVariable(elementVariable);
                            if (isUserTask) {
                                events.publish(
                                        new MultiInstanceCollectionChangedEvent(
                                                MultiInstanceLoopCharacteristicsPropertiesFragment.this,
                                                parentModelElement,
                                                assigneeExpression));
                            }
                        }),
                        new DialogAction(DialogAction.Type.NO)
                )
                .show();
    }

    public void setParentModelElement(HasMultiInstanceLoopCharacteristics parentModelElement) {
        this.parentModelElement = parentModelElement;
        // The item is bound first because initFieldsVisibility and each init method read it.
        loopCharacteristicsDc.setItem(parentModelElement.getMultiInstanceLoopCharacteristics());
        initFieldsVisibility();
        // Each call adds one more value-change listener to each collection input, so after several
        // calls a single change runs onValueLookupChange once per call made.
        initCollectionProcessVariableLookup();
        initCollectionUserListProviderLookup();
        initCollectionExpressionField();
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    @Install(to = "collectionProcessVariableLookup", subject = "newOptionHandler")
    protected void collectionProcessVariableLookupNewOptionHandler(String newOption) {
        onValueLookupChange(newOption);
    }
}
