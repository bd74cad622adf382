/*
 * Builds each role definition directly and checks its screen, entity-operation and attribute
 * permissions by reading the maps keyed by entity name.
 */
package com.telsaria.addon.bproc.role;

import com.telsaria.cuba.security.entity.EntityOp;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RoleDefinitionsTest {

    /**
     * The full create, read, update and delete set. It is compared by equality, so an extra or a
     * missing operation fails.
     */
    static final Set<EntityOp> ALL = Set.of(EntityOp.CREATE, EntityOp.READ, EntityOp.UPDATE, EntityOp.DELETE);

    @Test
    void processActorReadsProcessDataAndWorksWithFiles() {
        ProcessActorRoleDefinition role = new ProcessActorRoleDefinition();

        assertTrue(role.screenPermissions().getScreenIds().containsAll(Set.of("bproc_MyTasks.browse", "bproc_DynamicTaskProcessForm")));
        // A process actor may only read task data. For file descriptors it gets create, read and
        // update, but no delete.
        assertEquals(Set.of(EntityOp.READ), role.entityPermissions().getOperations().get("bproc_TaskData"));
        assertEquals(Set.of(EntityOp.CREATE, EntityOp.READ, EntityOp.UPDATE), role.entityPermissions().getOperations().get("sys$FileDescriptor"));
        // The star grants view access to every attribute of the user entity.
        assertEquals(Set.of("*"), role.entityAttributePermissions().getView().get("sec$User"));
    }

    @Test
    void processAdminManagesModelsGroupsAndRuntimeData() {
        ProcessAdminRoleDefinition role = new ProcessAdminRoleDefinition();

        assertTrue(role.screenPermissions().getScreenIds().containsAll(Set.of("bproc_BpmnModelerScreen", "bproc_UserGroup.edit")));
        assertEquals(ALL, role.entityPermissions().getOperations().get("bproc_SignalRefModel"));
        assertEquals(ALL, role.entityPermissions().getOperations().get("bproc_UserGroup"));
        assertEquals(ALL, role.entityPermissions().getOperations().get("bproc_JobData"));
        // The admin may only read users, while model, group and job entities get all four
        // operations.
        assertEquals(Set.of(EntityOp.READ), role.entityPermissions().getOperations().get("sec$User"));
        assertEquals(Set.of("*"), role.entityAttributePermissions().getModify().get("bproc_SignalRefModel"));
        assertEquals(Set.of("*"), role.entityAttributePermissions().getModify().get("bproc_UserGroupRole"));
    }
}
