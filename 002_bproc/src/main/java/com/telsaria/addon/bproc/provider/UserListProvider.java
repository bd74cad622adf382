/*
 * Default method that turns the User list returned by get into id strings for the engine.
 */
package com.telsaria.addon.bproc.provider;

import com.telsaria.cuba.security.entity.User;

import java.util.List;
import java.util.stream.Collectors;

/**
 * This provider should return list of User ids
 */
public interface UserListProvider extends Provider<List<User>, List<String>> {

    /**
     * This method should return list of User ids as strings.
     *
     * @param executionId process execution id
     * @return list of User ids
     */
    @Override
    default List<String> getForProcess(String executionId) {
        List<User> users = get(executionId);
        // A null list passes through as null rather than becoming empty, while an empty list maps
        // to an empty list.
        if (users == null) {
            return null;
        }
        return users.stream()
                .map(user -> user.getId().toString())
                .collect(Collectors.toList());
    }
}
