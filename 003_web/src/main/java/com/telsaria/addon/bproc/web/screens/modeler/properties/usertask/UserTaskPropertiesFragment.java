/*
 * Properties panel for a user task in the process modeler. Assigning a UserTaskModel puts it in
 * userTaskDc and hands the modeler and the task to five nested fragments. Task listeners live in
 * taskListenersDc and reach the modeler through one rebuild routine: additions, removals,
 * replacements and up/down moves all end in deleting the task's flowable:TaskListener entries and
 * recreating them from the container in order. Task property edits go to the common helper, and
 * dueDate is also sent as an element property update.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.usertask;

import com.telsaria.addon.bproc.web.entities.model.TaskListenerModel;
import com.telsaria.addon.bproc.web.entities.model.UserTaskModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.assignmentdetails.AssignmentDetailsPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenersFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.extensionproperties.ExtensionPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formdata.FormDataPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.multiinstance.MultiInstanceLoopCharacteristicsPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.tasklistener.TaskListenerEdit;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateListenerCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_UserTaskPropertiesFragment")
@UiDescriptor("user-task-properties-fragment.xml")
public class UserTaskPropertiesFragment extends AbstractElementPropertiesFragment<UserTaskModel> {

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    @Inject
    protected InstanceContainer<UserTaskModel> userTaskDc;
    /**
     * Listeners of the current user task; item order here is the order in which they are recreated
     * in the modeler.
     */
    @Inject
    protected CollectionContainer<TaskListenerModel> taskListenersDc;

    @Inject
    protected FormDataPropertiesFragment formDataPropertiesFragment;
    @Inject
    protected Logger log;
    @Inject
    protected MultiInstanceLoopCharacteristicsPropertiesFragment multiInstanceLoopCharacteristicsPropertiesFragment;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected Table<TaskListenerModel> taskListenersTable;
    @Inject
    protected ExecutionListenersFragment executionListenersFragment;
    @Inject
    protected AssignmentDetailsPropertiesFragment assignmentDetailsPropertiesFragment;
    /**
     * Handed to the task-listener editors as their parent context, so their changes go into this
     * fragment's context.
     */
    @Inject
    protected DataContext dataContext;

    @Inject
    private ExtensionPropertiesFragment extensionPropertiesFragment;

    @Override
    public Class<UserTaskModel> getInstanceClass() {
        return UserTaskModel.class;
    }

    @Override
    protected void onModelElementSet(UserTaskModel userTaskModel) {
        // The task must be in userTaskDc first, because the rebuild routine and the property
        // handler read it from there.
        userTaskDc.setItem(userTaskModel);
        formDataPropertiesFragment.setModeler(modeler);
        formDataPropertiesFragment.setParentModelElement(userTaskModel);

        multiInstanceLoopCharacteristicsPropertiesFragment.setModeler(modeler);
        multiInstanceLoopCharacteristicsPropertiesFragment.setParentModelElement(userTaskModel);

        assignmentDetailsPropertiesFragment.setModeler(getModeler());
        assignmentDetailsPropertiesFragment.setParentModelElement(userTaskModel);

        executionListenersFragment.setModeler(modeler);
        executionListenersFragment.setParentModelElement(userTaskModel);

        extensionPropertiesFragment.setModeler(modeler);
        extensionPropertiesFragment.setParentModelElement(userTaskModel);
    }

    /**
     * Rebuilds the task's listeners from scratch rather than diffing: removes every
     * flowable:TaskListener extension element of the task by business id, then creates one per
     * container item. Example: container [A, B] after moving B up is [B, A]; the call removes both
     * and creates B, then A, so the modeler order follows the container.
     */
    protected void updateTaskListenersInModeler() {
        modeler.removeExtensionElements(new RemoveExtensionElementsCmd(userTaskDc.getItem().getBusinessId(),
                "flowable:TaskListener"));

        taskListenersDc.getItems()
            .forEach(taskListenerModel -> {
                // All four keys are always sent, even when a getter returns null; HashMap keeps
                // null values, so unset attributes travel as null.
                Map<String, Object> taskListenerProperties = new HashMap<>();
                taskListenerProperties.put("event", taskListenerModel.getEvent());
                taskListenerProperties.put("class", taskListenerModel.getClassName());
                taskListenerProperties.put("expression", taskListenerModel.getExpression());
                taskListenerProperties.put("delegateExpression", taskListenerModel.getDelegateExpression());

                List<Map<String, Object>> fields = new ArrayList<>();
                // A listener with null fields gets an empty list rather than null.
                if (taskListenerModel.getFields() != null) {
                    fields = taskListenerModel.getFields().stream()
                            .map(fieldModel -> {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", fieldModel.getName());
                                map.put("string", fieldModel.getString());
                                map.put("stringValue", fieldModel.getStringValue());
                                map.put("expression", fieldModel.getExpression());

                                return map;
                            })
                            .collect(Collectors.toList());
                }

                // The business id is read from userTaskDc for each listener, so the routine
                // depends on the task already being set there.
                modeler.createListener(new CreateListenerCmd(userTaskDc.getItem().getBusinessId(),
                        "flowable:TaskListener",
                        taskListenerProperties, fields));
            });
    }

    @Subscribe("taskListenersTable.moveUp")
    protected void onTaskListenersTableMoveTaskListenerUpActionPerformed(Action.ActionPerformedEvent event) {
        // The rebuild is passed as a callback so that the reordered container can be pushed to the
        // modeler; the helper does the move itself.
        modelerPropsPanelUiHelper.moveTableItemUp(taskListenersDc,
                taskListenersTable, this::updateTaskListenersInModeler);
    }

    @Subscribe("taskListenersTable.moveDown")
    protected void onTaskListenersTableMoveTaskListenerDownActionPerformed(Action.ActionPerformedEvent event) {
        modelerPropsPanelUiHelper.moveTableItemDown(taskListenersDc,
                taskListenersTable, this::updateTaskListenersInModeler);
    }

    @Subscribe(id = "userTaskDc", target = Target.DATA_CONTAINER)
    protected void onUserTaskDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<UserTaskModel> event) {
        // Common properties are handled for every change; the switch below adds only task-specific
        // handling.
        modelerPropsPanelUiHelper.handleCommonPropertiesChanged(event, getModeler());

        UserTaskModel userTask = event.getItem();

        String property = event.getProperty();
        Object value = event.getValue();
        String businessId = userTask.getBusinessId();

        Map<String, Object> elementProperties = new HashMap<>();

        // Only dueDate is forwarded as a one-entry map, e.g. a new due date sends {dueDate: new
        // value} for the task's business id; every other property relies on the common handler
        // alone.
        switch (property) {
            case "dueDate":
                elementProperties.put(property, value);
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                break;
            default:
                break;
        }
    }

    @Subscribe(id = "taskListenersDc", target = Target.DATA_CONTAINER)
    protected void onTaskListenersDcCollectionChange(CollectionContainer.CollectionChangeEvent<TaskListenerModel> event) {
        // Additions, removals and single-item replacements each trigger a full rebuild; any other
        // change type is ignored and leaves the modeler's listeners as they are.
        switch (event.getChangeType()) {
            case ADD_ITEMS:
            case REMOVE_ITEMS:
            case SET_ITEM:
                updateTaskListenersInModeler();
                break;
            default:
                break;
        }
    }

    @Subscribe("taskListenersTable.create")
    protected void onTaskListenersTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        // Opens the listener editor on a new entity tied to taskListenersTable and this fragment's
        // DataContext; the listener reaches the modeler only once it is added to taskListenersDc,
        // which fires the ADD_ITEMS rebuild.
        TaskListenerEdit editor = screenBuilders.editor(taskListenersTable)
                .newEntity()
                .withScreenClass(TaskListenerEdit.class)
                .withParentDataContext(dataContext)
                .build();
        editor.show();

    }

    @Subscribe("taskListenersTable.edit")
    protected void onTaskListenersTableEditActionPerformed(Action.ActionPerformedEvent event) {
        // Without newEntity the editor works on the table's selected listener; if the edit is
        // written back as a SET_ITEM change, the handler above rebuilds the listeners.
        TaskListenerEdit editor = screenBuilders.editor(taskListenersTable)
                .withScreenClass(TaskListenerEdit.class)
                .withParentDataContext(dataContext)
                .build();
        editor.show();

    }
}
