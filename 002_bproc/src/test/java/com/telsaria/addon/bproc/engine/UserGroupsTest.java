/*
 * Checks how user groups resolve to users and back for the three group types, and that a group can
 * limit who may start a process. Small helpers commit groups, roles and role links through
 * DataManager. UserGroupService and the process definition query are then asked about them. Order
 * matters here: the groups created inside the later assertions only exist after the getUserGroups
 * checks, so they are absent from those expected sets.
 */
package com.telsaria.addon.bproc.engine;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupRole;
import com.telsaria.addon.bproc.entity.UserGroupType;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.UserGroupService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.security.entity.Role;
import com.telsaria.cuba.security.entity.User;
import com.telsaria.cuba.security.entity.UserRole;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UserGroupsTest {

    /**
     * These are instance fields, resolved when JUnit creates the test instance. All the helpers
     * below commit through this DataManager.
     */
    DataManager dataManager = TestContext.bean(DataManager.class);
    UserGroupService userGroupService = TestContext.bean(UserGroupService.class);

    @Test
    void groupsOfUsersUsersOfGroupsAndStartableByUser() {
        User alice = TestContext.createUser("alice");
        User dave = TestContext.createUser("dave");
        Role sales = new Role();
        sales.setName("sales");
        dataManager.commit(sales);
        // Dave gets the sales role as a Role entity link and bproc-process-actor by role name
        // only, so both ways of linking a role to a user are covered.
        userRole(dave, sales, null);
        userRole(dave, null, "bproc-process-actor");
        group("ug-all", UserGroupType.ALL_USERS, null);
        group("ug-users", UserGroupType.USERS, List.of(alice));
        groupRole(group("ug-roles", UserGroupType.ROLES, null), sales, null);
        // A ROLES group can match by Role entity (ug-roles) or by role name (ug-named). Dave has
        // both links and alice has none.
        groupRole(group("ug-named", UserGroupType.ROLES, null), null, "bproc-process-actor");

        // Alice belongs to ug-all through type ALL_USERS and to ug-users through its explicit
        // list. She has no roles, so neither ROLES group applies to her.
        assertEquals(Set.of("ug-all", "ug-users"), codes(userGroupService.getUserGroups(alice)));
        // This lookup goes by id rather than by entity. Dave gets ALL_USERS plus both ROLES
        // groups, but not ug-users, whose list holds only alice.
        assertEquals(Set.of("ug-all", "ug-roles", "ug-named"), codes(userGroupService.getUserGroups(dave.getId())));
        assertEquals(List.of(dave), userGroupService.getUsers(group("ug-sales", UserGroupType.ROLES, null, sales)));
        assertEquals(List.of(alice), userGroupService.getUsers(group("ug-alice", UserGroupType.USERS, List.of(alice))));
        // The check uses containsAll rather than equality, because ALL_USERS covers every user,
        // including any created elsewhere in the same context.
        assertTrue(userGroupService.getUsers(group("ug-everyone", UserGroupType.ALL_USERS, null)).containsAll(List.of(alice, dave)));

        BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
        // The model names ug-roles as its candidate starter group, so startability follows the
        // membership computed above: count 1 for dave, 0 for alice.
        repositoryService.deployProcess("ugStart.bpmn20.xml",
                Bpmn.process("ugStart", "ugStart", "flowable:candidateStarterGroups=\"ug-roles\"", "<startEvent id=\"start\"/>\n"));
        assertEquals(1, repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey("ugStart").startableByUser(dave.getId().toString()).count());
        assertEquals(0, repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey("ugStart").startableByUser(alice.getId().toString()).count());
    }

    /**
     * Commits the group before linking any varargs roles to it. The code also serves as the name.
     * With no roles given, only the group is saved.
     */
    private UserGroup group(String code, UserGroupType type, List<User> users, Role... roles) {
        UserGroup group = new UserGroup();
        group.setCode(code);
        group.setName(code);
        group.setType(type);
        group.setUsers(users);
        dataManager.commit(group);
        for (Role role : roles) {
            groupRole(group, role, null);
        }
        return group;
    }

    /**
     * Callers pass either a Role entity or a role name and leave the other null.
     */
    private void groupRole(UserGroup group, Role role, String roleName) {
        UserGroupRole groupRole = new UserGroupRole();
        groupRole.setUserGroup(group);
        groupRole.setRole(role);
        groupRole.setRoleName(roleName);
        dataManager.commit(groupRole);
    }

    /**
     * Same pattern as groupRole: either a Role entity or a role name, linked to the user.
     */
    private void userRole(User user, Role role, String roleName) {
        UserRole userRole = new UserRole();
        userRole.setUser(user);
        userRole.setRole(role);
        userRole.setRoleName(roleName);
        dataManager.commit(userRole);
    }

    /**
     * Collects codes into a set, so the order and duplicates of the service's result don't affect
     * the assertions.
     */
    private static Set<String> codes(List<UserGroup> groups) {
        return groups.stream().map(UserGroup::getCode).collect(Collectors.toSet());
    }
}
