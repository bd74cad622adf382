/*
 * Spring bean that reads the user of the current session and reports that user's tenant id.
 * isUserTenantInQuery only wraps that lookup, so each call reads the session again.
 */
package com.telsaria.addon.bproc.web.services;

import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.global.UserSessionSource;
import com.telsaria.cuba.security.entity.User;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Tells screens whether the current (or substituted) user belongs to a tenant; if so, their queries
 * are filtered by that tenant and their deployments go to it.
 */
@org.springframework.stereotype.Component(TenantUiHelper.NAME)
public class TenantUiHelper {

    public static final String NAME = "bproc_TenantUiHelper";

    @Inject
    protected UserSessionSource userSessionSource;

    /**
     * True exactly when getCurrentUserTenantId returns a non-null id.
     */
    public boolean isUserTenantInQuery() {
        return getCurrentUserTenantId() != null;
    }

    /**
     * Null when the user belongs to no tenant.
     */
    @Nullable
    public String getCurrentUserTenantId() {
        // When a user is substituted, the substitute's tenant decides, not the logged-in user's.
        User user = userSessionSource.getUserSession().getCurrentOrSubstitutedUser();
        // A user that is not a TenantEntity has no tenant; a TenantEntity with a null tenant id
        // also counts as none.
        return user instanceof TenantEntity ? ((TenantEntity) user).getTenantId() : null;
    }
}
