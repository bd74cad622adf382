package com.telsaria.addon.bproc.provider;

import com.telsaria.cuba.security.entity.User;

/**
 * This provider should return String with User Id
 */
public interface UserProvider extends Provider<User, String> {

    /**
     * This method should return String with User Id.
     *
     * @param executionId process execution id
     * @return string with User Id
     */
    @Override
    default String getForProcess(String executionId) {
        User user = get(executionId);
        // Gives the id as a string, or null when get returns no user; a user with a null id would
        // throw here.
        return user != null ? user.getId().toString() : null;
    }
}
