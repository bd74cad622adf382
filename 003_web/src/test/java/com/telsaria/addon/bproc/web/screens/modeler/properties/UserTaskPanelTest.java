/*
 * Drives the user task properties panel and its editors for one task, approve: assignment,
 * candidate users and groups, task and execution listeners, and extension properties. Each test
 * checks the ordered calls the recording modeler sends. selectTask registers two provider beans
 * under fixed names before building the modeler, so the provider lookups below can pick them by
 * name. It then empties the calls made on selection, so each test's assertion starts from nothing.
 * One test goes further: it deploys a process using the produced candidateGroups string and starts
 * an instance, to confirm the engine resolves both group codes.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.provider.UserListProvider;
import com.telsaria.addon.bproc.provider.UserProvider;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.entities.model.AssigneeSource;
import com.telsaria.addon.bproc.web.entities.model.CandidateGroupsSource;
import com.telsaria.addon.bproc.web.entities.model.CandidateUsersSource;
import com.telsaria.addon.bproc.web.entities.model.ExtensionPropertyModel;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.assignmentdetails.AssignmentDetailsPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidategroup.CandidateGroupsEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.candidateusers.CandidateUsersEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener.ExecutionListenerEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.extensionproperties.ExtensionPropertyEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldsFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.tasklistener.TaskListenerEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.usertask.UserTaskPropertiesFragment;
import com.telsaria.addon.bproc.web.usergroup.UserGroupBrowse;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.flowable.common.engine.api.delegate.Expression;
import org.flowable.engine.delegate.TaskListener;
import org.flowable.task.service.delegate.DelegateTask;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class UserTaskPanelTest {

    PlayedModeler modeler;
    UserTaskPropertiesFragment panel;

    /** A task listener class the listener editor finds on the class path, with one injected field. */
    public static class NotifyListener implements TaskListener {
        /**
         * Its single field is why the listener editor's fields table has exactly one row,
         * recipient.
         */
        protected Expression recipient;

        @Override
        public void notify(DelegateTask delegateTask) {
        }
    }

    @BeforeEach
    void selectTask() {
        // Both providers return null; only their names and types are used, since no process runs
        // with them in these tests.
        bean("managerProvider", (UserProvider) executionId -> null);
        bean("reviewersProvider", (UserListProvider) executionId -> null);
        modeler = new PlayedModeler();
        panel = modeler.select("bpmn:UserTask", json("{'$type':'bpmn:UserTask','id':'approve','name':'Approve'}"));
        modeler.sent();
    }

    /**
     * Wraps a properties fragment in the updateElementProperties call for element approve.
     */
    static String update(String properties) {
        return json("updateElementProperties {'elementId':'approve','properties':" + properties + "}");
    }

    @Test
    @SuppressWarnings("unchecked")
    void nameDueDateAndAssignee() {
        type(component(panel, "nameField"), "Approve order");
        type(component(panel, "dueDateField"), "PT2H");
        AssignmentDetailsPropertiesFragment assignment = fragment(panel, "assignmentDetailsPropertiesFragment");
        // A typed expression sends assigneeValue and then assignee, both holding the same text.
        type(component(assignment, "assigneeExpressionField"), "${initiator}");
        ((LookupField<AssigneeSource>) component(assignment, "assigneeSourceLookup")).setValue(AssigneeSource.PROCESS_VARIABLE);
        ((LookupField<String>) component(assignment, "assigneeProcessVariableLookup")).pick("manager");
        ((LookupField<AssigneeSource>) component(assignment, "assigneeSourceLookup")).setValue(AssigneeSource.USER_PROVIDER);
        ((LookupField<String>) component(assignment, "assigneeUserProviderLookup")).pick("managerProvider");

        assertEquals(List.of(
                update("{'name':'Approve order'}"),
                update("{'dueDate':'PT2H'}"),
                update("{'assigneeValue':'${initiator}'}"),
                update("{'assignee':'${initiator}'}"),
                update("{'assignee':null}"),
                update("{'assigneeValue':null}"),
                update("{'assigneeSource':'processVariable'}"),
                update("{'assigneeValue':'manager'}"),
                update("{'assignee':'${manager.id}'}"),
                update("{'assignee':null}"),
                update("{'assigneeValue':null}"),
                update("{'assigneeSource':'userProvider'}"),
                update("{'assigneeValue':'managerProvider'}"),
                update("{'assignee':'${managerProvider.getForProcess(execution.id)}'}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void candidateUsersAndGroups() {
        AssignmentDetailsPropertiesFragment assignment = fragment(panel, "assignmentDetailsPropertiesFragment");
        ((Button) component(assignment, "editCandidateUsersBtn")).click();
        CandidateUsersEdit usersEdit = opened(CandidateUsersEdit.class);
        ((LookupField<CandidateUsersSource>) component(usersEdit, "candidateUsersSourceLookup")).setValue(CandidateUsersSource.USER_LIST_PROVIDER);
        ((LookupField<String>) component(usersEdit, "userListProviderLookup")).pick("reviewersProvider");
        // Committing sends the source, then the candidateUsers expression built from the provider
        // name, then candidateUsersValue holding the bare name.
        commit(usersEdit);
        ((Button) component(assignment, "editCandidateGroupsBtn")).click();
        CandidateGroupsEdit groupsEdit = opened(CandidateGroupsEdit.class);
        ((LookupField<CandidateGroupsSource>) component(groupsEdit, "candidateGroupsSourceLookup")).setValue(CandidateGroupsSource.EXPRESSION);
        type(component(groupsEdit, "candidateGroupsExpressionField"), "${reviewerGroups}");
        // For the EXPRESSION source, candidateGroups and candidateGroupsValue both get the typed
        // text unchanged.
        commit(groupsEdit);

        assertEquals(List.of(
                update("{'candidateUsersSource':'userListProvider'}"),
                update("{'candidateUsers':'${reviewersProvider.getForProcess(execution.id)}'}"),
                update("{'candidateUsersValue':'reviewersProvider'}"),
                update("{'candidateGroupsSource':'expression'}"),
                update("{'candidateGroups':'${reviewerGroups}'}"),
                update("{'candidateGroupsValue':'${reviewerGroups}'}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void candidateGroupsAddedThroughTheUserGroupLookup() {
        // The ut prefix lets the filter below pick out just these two groups from whatever groups
        // the lookup table lists.
        for (String code : List.of("utReviewers", "utManagers")) {
            UserGroup group = TestContext.bean(Metadata.class).create(UserGroup.class);
            group.setCode(code);
            group.setName(code);
            TestContext.bean(DataManager.class).commit(group);
        }
        AssignmentDetailsPropertiesFragment assignment = fragment(panel, "assignmentDetailsPropertiesFragment");
        ((Button) component(assignment, "editCandidateGroupsBtn")).click();
        CandidateGroupsEdit groupsEdit = opened(CandidateGroupsEdit.class);
        ((Button) component(groupsEdit, "addUserGroupBtn")).click();
        UserGroupBrowse lookup = opened(UserGroupBrowse.class);
        Table<UserGroup> groups = component(lookup, "userGroupsTable");
        // Selects both groups at once; the lookup action then hands the whole selection back to
        // the groups editor.
        groups.setSelected(groups.getRows().stream().filter(g -> g.getCode().startsWith("ut")).collect(Collectors.toList()));
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);
        commit(groupsEdit);

        // The table's row order is not fixed by this test, so the codes are compared as a set. The
        // joined string is reused both for the expected calls and for the deployed process.
        String codes = String.join(",", ((Table<UserGroup>) component(groupsEdit, "userGroupsTable")).getRows().stream()
                .map(UserGroup::getCode).collect(Collectors.toList()));
        assertEquals(Set.of("utReviewers", "utManagers"), Set.of(codes.split(",")));
        // Only two calls are expected: candidateGroups and candidateGroupsValue, both holding the
        // comma-joined codes, with no source call.
        assertEquals(List.of(update("{'candidateGroups':'" + codes + "'}"), update("{'candidateGroupsValue':'" + codes + "'}")),
                modeler.sent());
        TestContext.bean(BprocRepositoryService.class).deployProcess("utGroups.bpmn20.xml",
                Bpmn.oneTask("utGroups", "flowable:candidateGroups=\"" + codes + "\""));
        String instanceId = TestContext.bean(BprocRuntimeService.class).startProcessInstanceByKey("utGroups", Map.of()).getId();
        for (String code : List.of("utReviewers", "utManagers")) {
            // Each code finds exactly one task for the instance, so the comma list was read as two
            // separate candidate groups.
            assertEquals(1, TestContext.bean(BprocTaskService.class).createTaskDataQuery()
                    .processInstanceId(instanceId).taskCandidateGroup(code).count());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void taskListenerWithFields() {
        Table<?> listeners = component(panel, "taskListenersTable");
        listeners.getAction("create").actionPerform(null);
        TaskListenerEdit listenerEdit = opened(TaskListenerEdit.class);
        ((LookupField<String>) component(listenerEdit, "eventLookup")).pick("complete");
        ((LookupField<String>) component(listenerEdit, "classNameLookup")).pick(NotifyListener.class.getName());
        FieldsFragment fieldsFragment = fragment(listenerEdit.getWindow(), "fieldsFragment");
        Table<FieldModel> fields = component(fieldsFragment, "fieldsTable");
        fields.setSelected(fields.getRows().get(0));
        fields.getAction("edit").actionPerform(null);
        FieldEdit fieldEdit = opened(FieldEdit.class);
        type(component(fieldEdit, "stringField"), "${initiator}");
        // Unlike the service task fields, committing the field edit sends nothing yet. The full
        // expected list shows calls only from the listener commit.
        commit(fieldEdit);
        commit(listenerEdit);

        // The listener commit removes all flowable:TaskListener elements, then recreates the
        // listener with its fields inline and null for the unused class alternatives.
        assertEquals(List.of(
                json("removeExtensionElements {'elementId':'approve','extensionElementType':'flowable:TaskListener'}"),
                json("createListener {'elementId':'approve',"
                        + "'fields':[{'expression':null,'name':'recipient','string':'${initiator}','stringValue':null}],"
                        + "'listenerElementProperties':{'class':'" + NotifyListener.class.getName() + "',"
                        + "'delegateExpression':null,'event':'complete','expression':null},"
                        + "'listenerElementType':'flowable:TaskListener'}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void executionListener() {
        ScreenFragment listenersFragment = fragment(panel, "executionListenersFragment");
        ((Table<?>) component(listenersFragment, "executionListenersTable")).getAction("create").actionPerform(null);
        ExecutionListenerEdit listenerEdit = opened(ExecutionListenerEdit.class);
        ((LookupField<String>) component(listenerEdit, "typeLookup")).pick("Expression");
        type(component(listenerEdit, "expressionField"), "${audit.log(execution)}");
        commit(listenerEdit);

        // Same pattern as task listeners: remove all flowable:ExecutionListener elements, then
        // create the listener, here with an empty fields list.
        assertEquals(List.of(
                json("removeExtensionElements {'elementId':'approve','extensionElementType':'flowable:ExecutionListener'}"),
                json("createListener {'elementId':'approve','fields':[],'listenerElementProperties':{'class':null,"
                        + "'delegateExpression':null,'event':'start','expression':'${audit.log(execution)}'},"
                        + "'listenerElementType':'flowable:ExecutionListener'}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void extensionPropertiesAddedRenamedAndRemoved() {
        ScreenFragment propertiesFragment = fragment(panel, "extensionPropertiesFragment");
        Table<ExtensionPropertyModel> properties = component(propertiesFragment, "extensionPropertiesTable");
        properties.getAction("create").actionPerform(null);
        ExtensionPropertyEdit edit = opened(ExtensionPropertyEdit.class);
        type(component(edit, "nameField"), "priority");
        type(component(edit, "valueField"), "high");
        // The first commit sends alwaysCreateNewProperty true, keyed by the new name priority.
        commit(edit);
        properties.setSelected(properties.getRows().get(0));
        properties.getAction("edit").actionPerform(null);
        edit = opened(ExtensionPropertyEdit.class);
        type(component(edit, "nameField"), "urgency");
        // The rename sends alwaysCreateNewProperty false and is keyed by the old name priority.
        // The value high carries over from the first edit.
        commit(edit);
        properties.setSelected(properties.getRows().get(0));
        // Removal is keyed by the current name, urgency.
        properties.getAction("remove").actionPerform(null);

        assertEquals(List.of(
                json("createOrUpdateExtensionProperty {'alwaysCreateNewProperty':true,'elementId':'approve',"
                        + "'properties':{'name':'priority','value':'high'},'propertyName':'priority'}"),
                json("createOrUpdateExtensionProperty {'alwaysCreateNewProperty':false,'elementId':'approve',"
                        + "'properties':{'name':'urgency','value':'high'},'propertyName':'priority'}"),
                json("removeExtensionProperty {'elementId':'approve','propertyName':'urgency'}")), modeler.sent());
    }
}
