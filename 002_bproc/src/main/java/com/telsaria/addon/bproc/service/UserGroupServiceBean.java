/*
 * Works out membership of the add-on's user groups in both directions through DataManager.
 * getUserGroups lists the groups a user belongs to, and getUsers lists the users of a group.
 * Role-based groups are linked to roles through UserGroupRole records, and isSameRole matches such
 * a record to a user role. Both directions load whole tables and filter them in memory, so their
 * cost grows with the number of groups, group roles and user roles.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupRole;
import com.telsaria.addon.bproc.entity.UserGroupType;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.security.entity.User;
import com.telsaria.cuba.security.entity.UserRole;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

/**
 * A user belongs to every group of type ALL_USERS, to the USERS groups that list the user and to
 * the ROLES groups holding one of the user's roles (by role or by role name).
 */
@Service(UserGroupService.NAME)
public class UserGroupServiceBean implements UserGroupService {

    @Inject
    protected DataManager dataManager;

    @Override
    public List<UserGroup> getUserGroups(User user) {
        // Only the user's id is used; the user entity itself is not reloaded.
        return getUserGroups(user.getId());
    }

    @Override
    public List<UserGroup> getUserGroups(UUID userId) {
        // The user's roles are loaded once, before the group roles, so the role match below needs
        // no further query per group role.
        List<UserRole> userRoles = dataManager.load(UserRole.class)
                .query("select e from sec$UserRole e where e.user.id = :userId")
                .parameter("userId", userId)
                .list();
        // Collects the groups that have at least one UserGroupRole matching any role of the user;
        // a user with no roles gets an empty set, which leaves only ALL_USERS and USERS groups.
        Set<UserGroup> roleGroups = dataManager.load(UserGroupRole.class)
                .query("select e from bproc_UserGroupRole e")
                .list().stream()
                .filter(groupRole -> userRoles.stream().anyMatch(userRole -> isSameRole(groupRole, userRole)))
                .map(UserGroupRole::getUserGroup)
                .collect(Collectors.toSet());
        return dataManager.load(UserGroup.class)
                .query("select e from bproc_UserGroup e")
                .list().stream()
                .filter(group -> group.getType() == UserGroupType.ALL_USERS
                        || group.getType() == UserGroupType.USERS && group.getUsers() != null
                        && group.getUsers().stream().anyMatch(user -> user.getId().equals(userId))
                        || group.getType() == UserGroupType.ROLES && roleGroups.contains(group))
                .collect(Collectors.toList());
    }

    @Override
    public List<User> getUsers(UserGroup group) {
        // The type decides the source of users: everyone, the group's own list as it is stored,
        // or, for any other type, the holders of a linked role.
        if (group.getType() == UserGroupType.ALL_USERS) {
            return dataManager.load(User.class).query("select e from sec$User e").list();
        }
        if (group.getType() == UserGroupType.USERS) {
            // Returned as the group holds it, without reloading, so it may be null if the group
            // has no list.
            return group.getUsers();
        }
        List<UserGroupRole> groupRoles = dataManager.load(UserGroupRole.class)
                .query("select e from bproc_UserGroupRole e where e.userGroup = :group")
                .parameter("group", group)
                .list();
        return dataManager.load(UserRole.class)
                .query("select e from sec$UserRole e")
                .list().stream()
                .filter(userRole -> groupRoles.stream().anyMatch(groupRole -> isSameRole(groupRole, userRole)))
                .map(UserRole::getUser)
                .distinct()
                .collect(Collectors.toList());
    }

    protected boolean isSameRole(UserGroupRole groupRole, UserRole userRole) {
        // Either check is enough; e.g. a group role with no role but the role name manager matches
        // every user role named manager, whatever its role. A null field on the group side never
        // matches.
        return groupRole.getRole() != null && groupRole.getRole().equals(userRole.getRole())
                || groupRole.getRoleName() != null && groupRole.getRoleName().equals(userRole.getRoleName());
    }
}
