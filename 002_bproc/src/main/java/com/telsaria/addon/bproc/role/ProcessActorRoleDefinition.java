/*
 * Defines the role for process participants, with every permission expressed as an annotation on
 * an overriding method. Each of those methods only delegates to AnnotatedRoleDefinition, so the
 * annotations are what make this role differ from the base. It grants a fixed set of process
 * screens and read access to the process, instance, task and user entities. FileDescriptor is the
 * one entity it may also create and update.
 */
package com.telsaria.addon.bproc.role;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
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

@Role(name = "bproc-process-actor")
public class ProcessActorRoleDefinition extends AnnotatedRoleDefinition {

    public static final String ROLE_NAME = "bproc-process-actor";

    /**
     * Only these screen ids are opened to role holders, so any new process form screen needs its
     * id listed here.
     */
    @ScreenAccess(screenIds = {
            "bproc",
            "bproc_StartProcessScreen",
            "bproc_MyTasks.browse",
            "bproc_DefaultStartProcessForm",
            "bproc_DefaultTaskProcessForm",
            "bproc_DynamicStartProcessForm",
            "bproc_DynamicTaskProcessForm"
    })
    @Override
    public ScreenPermissionsContainer screenPermissions() {
        return super.screenPermissions();
    }

    /**
     * The four process and user entities are read-only. FileDescriptor alone adds create and
     * update. No entry here grants delete.
     */
    @EntityAccessContainer({
            @EntityAccess(entityClass = ProcessDefinitionData.class, operations = EntityOp.READ),
            @EntityAccess(entityClass = ProcessInstanceData.class, operations = EntityOp.READ),
            @EntityAccess(entityClass = TaskData.class, operations = EntityOp.READ),
            @EntityAccess(entityClass = User.class, operations = EntityOp.READ),
            @EntityAccess(entityClass = FileDescriptor.class, operations = {EntityOp.CREATE, EntityOp.READ,
                    EntityOp.UPDATE}),
    })
    @Override
    public EntityPermissionsContainer entityPermissions() {
        return super.entityPermissions();
    }

    /**
     * A view value of "*" exposes every attribute of the four read-only entities. FileDescriptor
     * instead gets modify on all attributes, matching its create and update rights.
     */
    @EntityAttributeAccessContainer({
            @EntityAttributeAccess(entityClass = ProcessDefinitionData.class, view = "*"),
            @EntityAttributeAccess(entityClass = ProcessInstanceData.class, view = "*"),
            @EntityAttributeAccess(entityClass = TaskData.class, view = "*"),
            @EntityAttributeAccess(entityClass = User.class, view = "*"),
            @EntityAttributeAccess(entityClass = FileDescriptor.class, modify = "*"),
    })
    @Override
    public EntityAttributePermissionsContainer entityAttributePermissions() {
        return super.entityAttributePermissions();
    }

    /**
     * The display name is a fixed literal, not a localized message lookup.
     */
    public String getLocName() {
        return "BProc process actor";
    }

}
