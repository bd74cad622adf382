/*
 * Keeps a properties panel and the BPMN modeler in sync for a process element, or for the process
 * that a pool participant refers to. When a model element arrives, it is merged into the data
 * context and shown, and the signal, message and error lists are parsed from the modeler's current
 * XML. After that, every edit runs one way: changes to container properties and collections become
 * modeler commands. Collection handlers cover adding and removing definitions. Edit dialogs send
 * their own update command when they close with a commit. Whether `participantId` is set decides
 * whether each command targets the process element by id or the participant's nested `processRef`.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.process;

import com.telsaria.addon.bproc.web.entities.model.AssignmentDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.CandidateGroupsSource;
import com.telsaria.addon.bproc.web.entities.model.CandidateUsersSource;
import com.telsaria.addon.bproc.web.entities.model.ErrorDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.EventListenerModel;
import com.telsaria.addon.bproc.web.entities.model.MessageDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.ProcessModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionScope;
import com.telsaria.addon.bproc.web.screens.modeler.BpmnModelerScreen;
import com.telsaria.addon.bproc.web.screens.modeler.properties.AbstractElementPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidategroup.CandidateGroupsEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidateusers.CandidateUsersEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errordefinition.ErrorDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messagedefinition.MessageDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signaldefinition.SignalDefinitionEdit;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateNestedObjectCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateProcessDocumentationCmd;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController(value = "bproc_ProcessPropertiesFragment")
@UiDescriptor(value = "process-properties-fragment.xml")
public class ProcessPropertiesFragment extends AbstractElementPropertiesFragment<ProcessModel> {
    @Inject
    protected ModelElementsCreator modelElementsCreator;
    @Inject
    protected InstanceContainer<ProcessModel> processDc;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected CollectionContainer<EventListenerModel> eventListenersDc;
    @Inject
    protected CollectionContainer<SignalDefinitionModel> signalDefinitionsDc;
    @Inject
    protected CollectionContainer<MessageDefinitionModel> messageDefinitionsDc;
    @Inject
    protected CollectionContainer<ErrorDefinitionModel> errorDefinitionsDc;
    @Inject
    protected Table<SignalDefinitionModel> signalDefinitionsTable;
    @Inject
    protected Table<MessageDefinitionModel> messageDefinitionsTable;
    @Inject
    private Table<ErrorDefinitionModel> errorDefinitionsTable;

    // When set, changes go to the process referenced by this participant instead of the process element itself
    protected String participantId;

    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected DataGrid<EventListenerModel> eventListenersTable;
    @Inject
    protected TextField<String> candidateStarterGroupsField;
    @Inject
    protected TextField<String> candidateStarterUsersField;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected Metadata metadata;
    @Inject
    protected Messages messages;

    /**
     * Tells the generic base fragment which model type this panel edits.
     */
    @Override
    public Class<ProcessModel> getInstanceClass() {
        return ProcessModel.class;
    }

    /**
     * Entry point used by the base class when a process element is selected; all loading is done
     * in `setProcessModel`.
     */
    @Override
    protected void onModelElementSet(ProcessModel modelElement) {
        setProcessModel(modelElement);
    }

    /**
     * Loads a process into the panel. The incoming instance is replaced by the one merged into
     * `dataContext`, so later edits and nested editors opened with this parent context work on the
     * same tracked object. The three definition containers are refilled from freshly parsed
     * modeler XML rather than from the process model. The collection handlers below act only on
     * added or removed items, not on a full reload.
     */
    public void setProcessModel(ProcessModel processModel) {
        // Reassigning the parameter matters: the merged copy, not the argument, must be what
        // `processDc` holds and what the caption helpers read.
        processModel = dataContext.merge(processModel);
        processDc.setItem(processModel);
        // Each call asks the modeler for its XML again, so every container reflects the diagram as
        // it is at this moment.
        signalDefinitionsDc.setItems(bpmnXmlParser.getSignalDefinitions(modeler.getBpmnXmlFromState()));
        messageDefinitionsDc.setItems(bpmnXmlParser.getMessageDefinitions(modeler.getBpmnXmlFromState()));
        errorDefinitionsDc.setItems(bpmnXmlParser.getErrorDefinitions(modeler.getBpmnXmlFromState()));
        // The starter fields are not bound to the container. Their text is a caption built from
        // the value plus its source, so it has to be set by hand here and again after each dialog
        // edit.
        candidateStarterGroupsField.setValue(modelerPropsPanelUiHelper.generateCandidateGroupFieldCaption(
                processModel.getCandidateStarterGroupsValue(), processModel.getCandidateGroupsSource()));
        candidateStarterUsersField.setValue(modelerPropsPanelUiHelper.generateCandidateUsersFieldCaption(
                processModel.getCandidateStarterUsersValue(), processModel.getCandidateUsersSource()));
    }

    /**
     * Must be set before the user edits anything. While it is null, commands address the process
     * element by its business id; otherwise they go through the participant.
     */
    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    /**
     * Turns a single property change on the process item into one modeler command. Properties not
     * listed in the switch are ignored, so adding a new editable field to the model also needs a
     * case here.
     */
    @Subscribe(id = "processDc", target = Target.DATA_CONTAINER)
    protected void onProcessDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ProcessModel> event) {
        String property = event.getProperty();
        Object value = event.getValue();
        // Read before the switch, so for non-id properties this is the id the modeler element
        // currently has.
        String businessId = processDc.getItem().getBusinessId();
        Map<String, Object> elementProperties = new HashMap<>();
        // Each call builds a fresh one-entry property map, so each command carries only the
        // property that changed.
        switch (property) {
            // Documentation has its own command type with separate factories for the process-id
            // and participant-id targets, instead of the generic property update.
            case "documentation":
                if (participantId == null) {
                    modeler.updateProcessDocumentation(
                            UpdateProcessDocumentationCmd.createForProcessId(businessId, (String) value));
                } else {
                    modeler.updateProcessDocumentation(
                            UpdateProcessDocumentationCmd.createForParticipantId(participantId, (String) value));
                }
                break;
            // Renaming needs the old id to find the element. For example, changing "order" to
            // "orderV2" sends a command keyed on "order" with properties {id: "orderV2"}, and the
            // window caption then reads with "orderV2".
            case "businessId":
                String prevId = (String) event.getPrevValue();
                elementProperties.put("id", value);
                // With a participant, the element is found through the participant, so the
                // previous id is not needed and only the new id is written into its `processRef`.
                if (participantId == null) {
                    modeler.updateElementProperties(new UpdateElementPropertiesCmd(prevId, elementProperties));
                } else {
                    modeler.createOrUpdateNestedObject(new CreateOrUpdateNestedObjectCmd(participantId,
                            "processRef", "bpmn:Process", elementProperties));
                }
                updateModelerScreenCaption((String) event.getValue());
                break;
            // These five properties pass their value through unchanged under the same key as the
            // model property.
            case "name":
            case "candidateStarterUsers":
            case "candidateStarterUsersValue":
            case "candidateStarterGroups":
            case "candidateStarterGroupsValue":
                elementProperties.put(property, value);
                if (participantId == null) {
                    modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                } else {
                    modeler.createOrUpdateNestedObject(new CreateOrUpdateNestedObjectCmd(participantId,
                            "processRef", "bpmn:Process",
                            elementProperties));
                }
                break;
            // The source enum is stored as its id, not as the enum object, so the modeler receives
            // a plain value.
            case "candidateGroupsSource":
                elementProperties.put(property, ((CandidateGroupsSource) value).getId());
                if (participantId == null) {
                    modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                } else {
                    modeler.createOrUpdateNestedObject(new CreateOrUpdateNestedObjectCmd(participantId,
                            "processRef", "bpmn:Process",
                            elementProperties));
                }
                break;
            // Same conversion as for the groups source: the enum's id is written under the
            // property name.
            case "candidateUsersSource":
                elementProperties.put(property, ((CandidateUsersSource) value).getId());
                if (participantId == null) {
                    modeler.updateElementProperties(new UpdateElementPropertiesCmd(businessId, elementProperties));
                } else {
                    modeler.createOrUpdateNestedObject(new CreateOrUpdateNestedObjectCmd(participantId,
                            "processRef", "bpmn:Process",
                            elementProperties));
                }
                break;
            default:
                break;
        }
    }

    /**
     * `SET_ITEM` is included here, so a committed listener edit that replaces an item also
     * resyncs. Any add, remove or replace rewrites the whole listener list in the modeler.
     */
    @Subscribe(id = "eventListenersDc", target = Target.DATA_CONTAINER)
    protected void onEventListenersDcCollectionChange(CollectionContainer.CollectionChangeEvent<EventListenerModel> event) {
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS
                || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS
                || event.getChangeType() == CollectionChangeType.SET_ITEM) {
            updateEventListenersInModeler();
        }
    }

    /**
     * Adding creates a global `bpmn:Signal` root element keyed by the item's business id, and
     * removing deletes it. Edits are not handled here but in the edit action's close listener, so
     * other change types fall to the default.
     */
    @Subscribe(id = "signalDefinitionsDc", target = Target.DATA_CONTAINER)
    protected void onSignalDefinitionsDcCollectionChange(CollectionContainer.CollectionChangeEvent<SignalDefinitionModel> e) {
        switch (e.getChangeType()) {
            case ADD_ITEMS:
                // Reads the first element of the change set, which matches the create action
                // adding one entity per commit.
                SignalDefinitionModel affectedItem = e.getChanges().iterator().next();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", affectedItem.getBusinessId());
                properties.put("name", affectedItem.getName());
                // Scope is sent as the enum's id. The create action's initializer sets GLOBAL, so
                // a new signal always has a scope.
                properties.put("scope", affectedItem.getScope().getId());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(
                        affectedItem.getBusinessId(), "bpmn:Signal", properties));
                break;
            case REMOVE_ITEMS:
                affectedItem = e.getChanges().iterator().next();
                modeler.removeRootElement(new RemoveRootElementCmd(
                        affectedItem.getBusinessId(), "bpmn:Signal"));
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the signal handler for `bpmn:Message` root elements, with only id and name as
     * properties.
     */
    @Subscribe(id = "messageDefinitionsDc", target = Target.DATA_CONTAINER)
    protected void onMessageDefinitionsDcCollectionChange(CollectionContainer.CollectionChangeEvent<MessageDefinitionModel> e) {
        switch (e.getChangeType()) {
            case ADD_ITEMS:
                MessageDefinitionModel affectedItem = e.getChanges().iterator().next();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", affectedItem.getBusinessId());
                properties.put("name", affectedItem.getName());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(
                        affectedItem.getBusinessId(), "bpmn:Message", properties));
                break;
            case REMOVE_ITEMS:
                affectedItem = e.getChanges().iterator().next();
                modeler.removeRootElement(new RemoveRootElementCmd(affectedItem.getBusinessId(),
                        "bpmn:Message"));
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the signal handler for `bpmn:Error` root elements, adding the error code to the
     * properties.
     */
    @Subscribe(id = "errorDefinitionsDc", target = Target.DATA_CONTAINER)
    public void onErrorDefinitionsDcCollectionChange(CollectionContainer.CollectionChangeEvent<ErrorDefinitionModel> event) {
        switch (event.getChangeType()) {
            case ADD_ITEMS:
                ErrorDefinitionModel affectedItem = event.getChanges().iterator().next();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", affectedItem.getBusinessId());
                properties.put("name", affectedItem.getName());
                properties.put("errorCode", affectedItem.getErrorCode());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(
                        affectedItem.getBusinessId(), "bpmn:Error", properties));
                break;
            case REMOVE_ITEMS:
                affectedItem = event.getChanges().iterator().next();
                modeler.removeRootElement(new RemoveRootElementCmd(affectedItem.getBusinessId(),
                        "bpmn:Error"));
                break;
            default:
                break;
        }
    }

    /**
     * Removes every `flowable:EventListener` extension element and then recreates one per
     * container item in container order. Because of this, the XML order always follows the table
     * order, which the move actions depend on. Clearing first also means no listener that was
     * deleted or renamed survives.
     */
    protected void updateEventListenersInModeler() {
        // A direct process edits the element by business id, while a participant needs the
        // separate participant-process variants of both modeler calls.
        if (participantId == null) {
            modeler.removeExtensionElements(new RemoveExtensionElementsCmd(
                    processDc.getItem().getBusinessId(), "flowable:EventListener"));
            eventListenersDc.getItems().forEach((eventListenerModel) -> {
                Map<String, Object> properties = new HashMap<>();
                // Each listener becomes a map of class, events and entityType attributes, the same
                // in both branches.
                properties.put("class", eventListenerModel.getClassName());
                properties.put("events", eventListenerModel.getEvents());
                properties.put("entityType", eventListenerModel.getEntityType());
                modeler.createOrUpdateExtensionElement(new CreateOrUpdateExtensionElementCmd(
                                processDc.getItem().getBusinessId(), "flowable:EventListener",
                                properties, true));
            });
        } else {
            modeler.removeParticipantProcessExtensionElements(new RemoveExtensionElementsCmd(
                    participantId, "flowable:EventListener"));
            eventListenersDc.getItems().forEach((eventListenerModel) -> {
                Map<String, Object> properties = new HashMap<>();
                properties.put("class", eventListenerModel.getClassName());
                properties.put("events", eventListenerModel.getEvents());
                properties.put("entityType", eventListenerModel.getEntityType());
                modeler.createOrUpdateParticipantProcessExtensionElement(new CreateOrUpdateExtensionElementCmd(
                        participantId, "flowable:EventListener", properties, true));
            });
        }
    }

    /**
     * The new listener is committed into the parent `dataContext` and the table's container. The
     * resulting `ADD_ITEMS` event triggers the modeler resync, so this action sends no command
     * itself.
     */
    @Subscribe("eventListenersTable.create")
    protected void onEventListenersTableCreate(Action.ActionPerformedEvent event) {
        screenBuilders.editor(eventListenersTable)
                .newEntity()
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build().show();
    }

    /**
     * Editing relies on the container's `SET_ITEM` event after commit to rewrite the listeners.
     */
    @Subscribe("eventListenersTable.edit")
    protected void onEventListenersTableEdit(Action.ActionPerformedEvent event) {
        screenBuilders.editor(eventListenersTable)
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .build().show();
    }

    /**
     * The helper reorders the container item. The callback rewrites the modeler listeners because
     * reordering is not one of the change types the collection handler reacts to.
     */
    @Subscribe("eventListenersTable.moveUp")
    protected void moveEventListenerUp() {
        modelerPropsPanelUiHelper.moveTableItemUp(eventListenersDc, eventListenersTable, this::updateEventListenersInModeler);
    }

    @Subscribe("eventListenersTable.moveDown")
    protected void moveEventListenerDown() {
        modelerPropsPanelUiHelper.moveTableItemDown(eventListenersDc, eventListenersTable, this::updateEventListenersInModeler);
    }

    /**
     * The initializer defaults the scope to GLOBAL before the dialog opens. `withAddFirst(false)`
     * appends the new signal at the end of the table instead of the top.
     */
    @Subscribe("signalDefinitionsTable.create")
    protected void onSignalDefinitionsTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        screenBuilders.editor(signalDefinitionsTable)
                .newEntity()
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withInitializer(signalDefinitionModel -> signalDefinitionModel.setScope(SignalDefinitionScope.GLOBAL))
                .withAddFirst(false)
                .build().show();
    }

    /**
     * The edit dialog's commit does not add or remove items, so the collection handler does not
     * act on it. The modeler update is sent from the close listener instead, and only when the
     * dialog closed with commit.
     */
    @Subscribe("signalDefinitionsTable.edit")
    protected void onSignalDefinitionsTableEditActionPerformed(Action.ActionPerformedEvent event) {
        SignalDefinitionEdit editor = screenBuilders.editor(signalDefinitionsTable)
                .withScreenClass(SignalDefinitionEdit.class)
                .withParentDataContext(dataContext)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        editor.addAfterCloseListener(afterCloseEvent -> {
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                // The id the editor started with locates the existing root element, while the
                // properties carry the possibly changed id. For example, renaming "sig1" to "sig2"
                // sends a command keyed on "sig1" with id "sig2".
                String initialBusinessId = editor.getInitialBusinessId();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", editor.getEditedEntity().getBusinessId());
                properties.put("name", editor.getEditedEntity().getName());
                properties.put("scope", editor.getEditedEntity().getScope().getId());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(initialBusinessId,
                        "bpmn:Signal", properties));
            }
        });
        editor.show();
    }

    /**
     * Same flow as signal creation without a scope initializer; the `ADD_ITEMS` handler creates
     * the `bpmn:Message` element.
     */
    @Subscribe("messageDefinitionsTable.create")
    protected void onMessageDefinitionsTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        screenBuilders.editor(messageDefinitionsTable)
                .newEntity()
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withAddFirst(false)
                .build().show();
    }

    /**
     * Like the signal edit: the initial business id keys the update, so a renamed message is
     * changed in place rather than duplicated.
     */
    @Subscribe("messageDefinitionsTable.edit")
    protected void onMessageDefinitionsTableEditActionPerformed(Action.ActionPerformedEvent event) {
        MessageDefinitionEdit editor = screenBuilders.editor(messageDefinitionsTable)
                .withScreenClass(MessageDefinitionEdit.class)
                .withParentDataContext(dataContext)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        editor.addAfterCloseListener(afterCloseEvent -> {
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                String initialBusinessId = editor.getInitialBusinessId();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", editor.getEditedEntity().getBusinessId());
                properties.put("name", editor.getEditedEntity().getName());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(initialBusinessId,
                        "bpmn:Message", properties));
            }
        });
        editor.show();
    }

    /**
     * Appends a new error definition. Creating its `bpmn:Error` element is left to the collection
     * handler.
     */
    @Subscribe("errorDefinitionsTable.create")
    public void onErrorDefinitionsTableCreate(Action.ActionPerformedEvent event) {
        screenBuilders.editor(errorDefinitionsTable)
                .newEntity()
                .withOpenMode(OpenMode.DIALOG)
                .withParentDataContext(dataContext)
                .withAddFirst(false)
                .build().show();
    }

    /**
     * Like the other definition edits, it also resends the error code on commit.
     */
    @Subscribe("errorDefinitionsTable.edit")
    public void onErrorDefinitionsTableEdit(Action.ActionPerformedEvent event) {
        ErrorDefinitionEdit editor = screenBuilders.editor(errorDefinitionsTable)
                .withScreenClass(ErrorDefinitionEdit.class)
                .withParentDataContext(dataContext)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        editor.addAfterCloseListener(afterCloseEvent -> {
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                String initialBusinessId = editor.getInitialBusinessId();
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", editor.getEditedEntity().getBusinessId());
                properties.put("name", editor.getEditedEntity().getName());
                properties.put("errorCode", editor.getEditedEntity().getErrorCode());
                modeler.createOrUpdateRootElement(new CreateOrUpdateRootElementCmd(initialBusinessId,
                        "bpmn:Error", properties));
            }
        });
        editor.show();
    }

    /**
     * Shows each listener's class name as the row tooltip.
     */
    @Install(to = "eventListenersTable", subject = "rowDescriptionProvider")
    protected String eventListenersTableRowDescriptionProvider(EventListenerModel eventListenerModel) {
        return eventListenerModel.getClassName();
    }

    /**
     * Candidate starter groups are edited through a transient `AssignmentDetailsModel`, so the
     * shared groups editor can be reused. Values are copied in before opening and copied back only
     * on commit, so cancelling leaves the process untouched.
     */
    @Subscribe("editCandidateStarterGroupsBtn")
    protected void onEditCandidateStarterGroupsBtnClick(Button.ClickEvent event) {
        ProcessModel processModel = processDc.getItem();
        AssignmentDetailsModel assignmentDetailsModel = metadata.create(AssignmentDetailsModel.class);
        assignmentDetailsModel.setCandidateGroups(processModel.getCandidateStarterGroups());
        assignmentDetailsModel.setCandidateGroupsValue(processModel.getCandidateStarterGroupsValue());
        assignmentDetailsModel.setCandidateGroupsSource(processModel.getCandidateGroupsSource());
        CandidateGroupsEdit candidateGroupsEdit = screenBuilders.editor(AssignmentDetailsModel.class, this)
                .withScreenClass(CandidateGroupsEdit.class)
                .editEntity(assignmentDetailsModel)
                .withParentDataContext(dataContext)
                .build();
        // Limits the source choices to user groups or an expression for process starters.
        candidateGroupsEdit.setAvailableCandidateGroupSourceList(Arrays.asList(CandidateGroupsSource.USER_GROUPS, CandidateGroupsSource.EXPRESSION));
        candidateGroupsEdit.addAfterCloseListener(afterCloseEvent -> {
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                AssignmentDetailsModel editedEntity = candidateGroupsEdit.getEditedEntity();
                // These setters act on the container's item. Each one raises a property-change
                // event that `onProcessDcItemPropertyChange` turns into a modeler command, so no
                // command is sent here directly.
                processModel.setCandidateStarterGroups(editedEntity.getCandidateGroups());
                processModel.setCandidateStarterGroupsValue(editedEntity.getCandidateGroupsValue());
                processModel.setCandidateGroupsSource(editedEntity.getCandidateGroupsSource());
                // Refreshes the unbound caption field from the values just written, using the same
                // helper as `setProcessModel`.
                candidateStarterGroupsField.setValue(modelerPropsPanelUiHelper.generateCandidateGroupFieldCaption(
                        processModel.getCandidateStarterGroupsValue(), processModel.getCandidateGroupsSource()));
            }
        });
        candidateGroupsEdit.show();
    }

    /**
     * Same copy-in, edit, copy-back-on-commit flow as the groups button, using the users editor
     * and user-related properties.
     */
    @Subscribe("editCandidateStarterUsersBtn")
    protected void onEditCandidateStarterUsersBtnClick(Button.ClickEvent event) {
        ProcessModel processModel = processDc.getItem();
        AssignmentDetailsModel assignmentDetailsModel = metadata.create(AssignmentDetailsModel.class);
        assignmentDetailsModel.setCandidateUsers(processModel.getCandidateStarterUsers());
        assignmentDetailsModel.setCandidateUsersValue(processModel.getCandidateStarterUsersValue());
        assignmentDetailsModel.setCandidateUsersSource(processModel.getCandidateUsersSource());
        CandidateUsersEdit candidateUsersEdit = screenBuilders.editor(AssignmentDetailsModel.class, this)
                .withScreenClass(CandidateUsersEdit.class)
                .editEntity(assignmentDetailsModel)
                .withParentDataContext(dataContext)
                .build();
        // Limits the source choices to users or an expression.
        candidateUsersEdit.setCandidateUsersSourceList(Arrays.asList(CandidateUsersSource.USERS, CandidateUsersSource.EXPRESSION));
        candidateUsersEdit.addAfterCloseListener(afterCloseEvent -> {
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                AssignmentDetailsModel editedEntity = candidateUsersEdit.getEditedEntity();
                // As with groups, each setter on the container item is routed to the modeler by
                // the property-change handler.
                processModel.setCandidateStarterUsers(editedEntity.getCandidateUsers());
                processModel.setCandidateStarterUsersValue(editedEntity.getCandidateUsersValue());
                processModel.setCandidateUsersSource(editedEntity.getCandidateUsersSource());
                candidateStarterUsersField.setValue(modelerPropsPanelUiHelper.generateCandidateUsersFieldCaption(
                        processModel.getCandidateStarterUsersValue(), processModel.getCandidateUsersSource()));
            }
        });
        candidateUsersEdit.show();
    }

    /**
     * Formats the "caption" message from the modeler screen's message pack with the process id and
     * sets it as the host window's title. It is called after an id change so the title shows the
     * new id.
     */
    protected void updateModelerScreenCaption(String processId) {
        getHostScreen().getWindow()
                .setCaption(messages.formatMessage(BpmnModelerScreen.class, "caption", processId));
    }
}
