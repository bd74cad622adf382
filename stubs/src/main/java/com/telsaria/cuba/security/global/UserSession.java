// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.global;

import com.telsaria.cuba.security.entity.User;

public class UserSession {
    private final User user;

    public UserSession(User user) {
        this.user = user;
    }

    /**
     * Always returns the user given to the constructor, because this stub has no substitution. The
     * host framework's session returns the substituted user when one is set.
     */
    public User getCurrentOrSubstitutedUser() {
        return user;
    }
}
