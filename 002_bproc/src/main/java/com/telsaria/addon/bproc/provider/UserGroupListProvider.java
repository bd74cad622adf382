package com.telsaria.addon.bproc.provider;

import com.telsaria.addon.bproc.entity.UserGroup;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This provider should return list of UserGroup codes
 */
public interface UserGroupListProvider extends Provider<List<UserGroup>, List<String>> {

    /**
     * This method should return list of UserGroup codes.
     *
     * @param executionId process execution id
     * @return list of UserGroup codes
     */
    @Override
    default List<String> getForProcess(String executionId) {
        List<UserGroup> userGroups = get(executionId);
        // A null list from get is returned as null, not as an empty list; an empty list gives an
        // empty list.
        if (userGroups == null) {
            return null;
        }
        // Codes keep the order of the groups returned by get.
        return userGroups.stream()
                .map(UserGroup::getCode)
                .collect(Collectors.toList());
    }
}
