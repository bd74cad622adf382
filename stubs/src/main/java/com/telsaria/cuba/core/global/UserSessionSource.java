// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.cuba.security.global.UserSession;
import org.springframework.stereotype.Component;

@Component
public class UserSessionSource {
    private volatile UserSession userSession;

    public UserSession getUserSession() {
        return userSession;
    }

    /** Set by the start when it signs a user in. */
    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }
}
