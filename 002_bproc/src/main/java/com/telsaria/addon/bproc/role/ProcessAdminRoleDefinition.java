/*
 * Defines an administrator role for the bproc add-on entirely through annotations. The role's name
 * is on the class. The screens, entity operations and entity attributes it may use are listed on
 * three overriding methods. Each override only returns the inherited result, so the annotation
 * lists are the only role-specific content, and a grant is changed by editing a list, not by
 * writing code. Model entities, named by string, get full create, read, update and delete access
 * with every attribute modifiable, and so do the imported runtime, history, user-group, content
 * and file entities. The security User and Role entities are read-only with view-only attributes.
 * The entity-operation list and the attribute list are kept parallel, entry for entry.
 */
package com.telsaria.addon.bproc.role;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;
import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupRole;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.security.app.role.AnnotatedRoleDefinition;
import com.telsaria.cuba.security.app.role.annotation.EntityAccess;
import com.telsaria.cuba.security.app.role.annotation.EntityAccessContainer;
import com.telsaria.cuba.security.app.role.annotation.EntityAttributeAccess;
import com.telsaria.cuba.security.app.role.annotation.EntityAttributeAccessContainer;
import com.telsaria.cuba.security.app.role.annotation.Role;
import com.telsaria.cuba.security.app.role.annotation.ScreenAccess;
import com.telsaria.cuba.security.entity.EntityOp;
import com.telsaria.cuba.security.entity.User;
import com.telsaria.cuba.security.role.EntityAttributePermissionsContainer;
import com.telsaria.cuba.security.role.EntityPermissionsContainer;
import com.telsaria.cuba.security.role.ScreenPermissionsContainer;

import static com.telsaria.cuba.security.entity.EntityOp.CREATE;
import static com.telsaria.cuba.security.entity.EntityOp.DELETE;
import static com.telsaria.cuba.security.entity.EntityOp.READ;
import static com.telsaria.cuba.security.entity.EntityOp.UPDATE;

/**
 * The annotation takes its name from ROLE_NAME instead of repeating the literal. Annotation
 * members must be compile-time constants, and a static final String initialised with a literal is
 * one, so Java code elsewhere can refer to this role through the same constant.
 */
@Role(name = ProcessAdminRoleDefinition.ROLE_NAME)
public class ProcessAdminRoleDefinition extends AnnotatedRoleDefinition {
    /**
     * Identifier of the role, shared by the annotation above and any Java code that uses the
     * constant. Anything that refers to the role by this text rather than through the constant
     * will stop matching if the literal is changed.
     */
    public static final String ROLE_NAME = "bproc-process-admin";

    /**
     * Screens the role may open. The method body adds nothing, so the override exists only to
     * carry this annotation, and the permission result comes from the inherited method. The ids
     * are plain strings, so the compiler checks none of them against a real screen, and renaming a
     * screen elsewhere needs the matching edit here. This code adds no prefix: most ids are
     * written with "bproc", while entries such as "sec$User.lookup", "list-editor-popup" and
     * "FieldModel.edit" are given in full as they stand. The list covers modelling screens (BPMN
     * and decision-table modelers and their element editors), runtime administration (process
     * instances, jobs, migration, activation and suspension) and task handling (my tasks, all
     * tasks, reassignment). The user and user-group-role lookup screens sit alongside the read
     * access to User and Role granted further down.
     */
    @Override
    @ScreenAccess(screenIds = {
            "bproc",
            "bproc_ActivateProcessDefinitionScreen",
            "bproc_AllTasks.browse",
            "bproc_CandidateUsersEdit",
            "bproc_ContentStorage.browse",
            "bproc_ContentStorage.edit",
            "bproc_DecisionTableModelerScreen",
            "bproc_DefaultStartProcessForm",
            "bproc_DefaultTaskProcessForm",
            "bproc_DmnDecisionTable.lookup",
            "bproc_DmnDecisionTableBrowse",
            "bproc_DmnDecisionTableEdit",
            "bproc_DynamicStartProcessForm",
            "bproc_DynamicTaskProcessForm",
            "bproc_EventListener.edit",
            "ExecutionListenerModel.edit",
            "FieldModel.edit",
            "bproc_FormField.edit",
            "bproc_FormField.lookup",
            "bproc_FormOutcomeEdit",
            "bproc_FormParam.edit",
            "bproc_GroupCandidatesEdit",
            "bproc_InOutBindingModel.edit",
            "bproc_InputDefinitionEdit",
            "bproc_InputEntryEdit",
            "bproc_JobData.edit",
            "bproc_MessageDefinition.edit",
            "bproc_ErrorDefinition.edit",
            "bproc_BpmnModelerScreen",
            "bproc_MyTasks.browse",
            "bproc_OutputDefinitionEdit",
            "bproc_ProcessDefinitionData.browse",
            "bproc_ProcessDefinition.edit",
            "bproc_ProcessDefinitionData.lookup",
            "bproc_ProcessInstanceData.browse",
            "bproc_ProcessInstanceData.edit",
            "bproc_ProcessInstanceMigrationScreen",
            "bproc_ProcessVariable.edit",
            "bproc_ProcessVariable.edit",
            "bproc_ScriptEditor",
            "bproc_SignalDefinition.edit",
            "bproc_StartProcessScreen",
            "bproc_SuspendProcessDefinitionScreen",
            "bproc_TaskListenerModel.edit",
            "bproc_TaskReassign",
            "bproc_UserGroup.browse",
            "bproc_UserGroup.edit",
            "userGroupUser.lookup",
            "bproc_VariableInstanceData.edit",
            "list-editor-popup",
            "bproc_UserGroupRoleLookup",
            "sec$User.lookup",
    })
    public ScreenPermissionsContainer screenPermissions() {
        // Returns the inherited container unchanged. To grant another screen, add its id to the
        // list above rather than changing this body.
        return super.screenPermissions();
    }

    @Override
    @EntityAccessContainer({
            // Every string-named entry, from here through bproc_TerminateEndEventModel, grants all
            // four operations. These names cover BPMN element models (events, tasks, flows, lanes,
            // listeners, forms) and DMN decision-table parts (input and output definitions,
            // entries, rules). The class-based entries that follow grant the same full access to
            // user groups, runtime and history data, content storage and file descriptors. The
            // exceptions are User and the security Role, which are limited to READ.
            @EntityAccess(entityName = "bproc_AssignmentDetailsModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_BeanMethodModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_BeanMethodParamModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_BusinessRuleTaskModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_CallActivityModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ConditionDetailsModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_EventListenerModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ExecutionListenerModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FieldModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormDataModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormFieldEnumValueModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormFieldModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormFieldPropertyModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormOutcomeModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormOutputVariableModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_FormParamModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_InOutBindingModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_LaneModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_MessageDefinitionModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_MessageEventModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_MessageRefModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ErrorDefinitionModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ErrorEventModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ErrorRefModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_MultiInstanceLoopCharacteristicsModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_OutcomeParamModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ParticipantModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ProcessModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ProcessVariableModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ScriptTaskModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_SequenceFlowModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_ServiceTaskModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_SignalDefinitionModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_SignalEventModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_SignalRefModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_StartEventModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_SubProcessModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_TaskListenerModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_TimerDescriptionModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_TimerEventModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_UnknownElementModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_UserTaskModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_DecisionTableModel", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_InputDefinition", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_InputEntry", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_OutputDefinition", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_OutputEntry", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_Rule", operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityName = "bproc_TerminateEndEventModel", operations = {CREATE, READ, UPDATE, DELETE}),

            @EntityAccess(entityClass = UserGroup.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = UserGroupRole.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = User.class, operations = {READ}),

            @EntityAccess(entityClass = com.telsaria.cuba.security.entity.Role.class, operations = EntityOp.READ),
            @EntityAccess(entityClass = DmnDecisionTableData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = DmnHistoricDecisionExecutionData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = ExecutionData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = HistoricActivityInstanceData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = HistoricVariableInstanceData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = JobData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = ProcessDefinitionData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = ProcessInstanceData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = TaskData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = VariableInstanceData.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = ContentStorage.class, operations = {CREATE, READ, UPDATE, DELETE}),
            @EntityAccess(entityClass = FileDescriptor.class, operations = {CREATE, READ, UPDATE, DELETE}),
    })
    public EntityPermissionsContainer entityPermissions() {
        // Returns the inherited container unchanged. The role-specific operations all come from
        // the annotation above.
        return super.entityPermissions();
    }

    /**
     * Attribute-level access, kept parallel to the entity-operation list. It names the same string
     * entities in the same order, followed by the same imported classes. Full-access entities get
     * modify "*", while User and the security Role get only view "*", matching their READ-only
     * operation grant. When an entity is added to or removed from one container, the other should
     * be edited too, so that operation and attribute grants stay consistent.
     */
    @Override
    @EntityAttributeAccessContainer({
            // The same "*" value is used on every entry instead of naming individual attributes,
            // so attributes later added to these entities fall under the same grant without any
            // edit here.
            @EntityAttributeAccess(entityName = "bproc_AssignmentDetailsModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_BeanMethodModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_BeanMethodParamModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_BusinessRuleTaskModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_CallActivityModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ConditionDetailsModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_EventListenerModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ExecutionListenerModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FieldModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormDataModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormFieldEnumValueModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormFieldModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormFieldPropertyModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormOutcomeModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormOutputVariableModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_FormParamModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_InOutBindingModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_LaneModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_MessageDefinitionModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_MessageEventModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_MessageRefModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ErrorDefinitionModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ErrorEventModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ErrorRefModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_MultiInstanceLoopCharacteristicsModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_OutcomeParamModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ParticipantModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ProcessModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ProcessVariableModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ScriptTaskModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_SequenceFlowModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_ServiceTaskModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_SignalDefinitionModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_SignalEventModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_SignalRefModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_StartEventModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_SubProcessModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_TaskListenerModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_TimerDescriptionModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_TimerEventModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_UnknownElementModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_UserTaskModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_DecisionTableModel", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_InputDefinition", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_InputEntry", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_OutputDefinition", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_OutputEntry", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_Rule", modify = "*"),
            @EntityAttributeAccess(entityName = "bproc_TerminateEndEventModel", modify = "*"),

            @EntityAttributeAccess(entityClass = UserGroup.class, modify = "*"),
            @EntityAttributeAccess(entityClass = UserGroupRole.class, modify = "*"),
            @EntityAttributeAccess(entityClass = User.class, view = "*"),
            @EntityAttributeAccess(entityClass = com.telsaria.cuba.security.entity.Role.class, view = "*"),
            @EntityAttributeAccess(entityClass = DmnDecisionTableData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = DmnHistoricDecisionExecutionData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = ExecutionData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = HistoricActivityInstanceData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = HistoricVariableInstanceData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = JobData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = ProcessDefinitionData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = ProcessInstanceData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = TaskData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = VariableInstanceData.class, modify = "*"),
            @EntityAttributeAccess(entityClass = ContentStorage.class, modify = "*"),
            @EntityAttributeAccess(entityClass = FileDescriptor.class, modify = "*"),

    })
    public EntityAttributePermissionsContainer entityAttributePermissions() {
        // Returns the inherited container unchanged. As with the other overrides, the annotation
        // is the only input specific to this role.
        return super.entityAttributePermissions();
    }

    public String getLocName() {
        // Returns a fixed English literal with no message-bundle lookup, so the same text is
        // returned for every locale.
        return "BProc process administrator";
    }


}
