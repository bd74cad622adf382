/*
 * Maps between users and user groups. It returns a user's groups, given the user entity or its
 * UUID, and a group's users.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.cuba.security.entity.User;

import java.util.List;
import java.util.UUID;

public interface UserGroupService {

    String NAME = "bproc_UserGroupService";

    List<UserGroup> getUserGroups(User user);

    List<UserGroup> getUserGroups(UUID userId);

    List<User> getUsers(UserGroup group);

}
