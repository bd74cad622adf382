/*
 * Spring bean that turns a task assignee, stored as a user id string, into the name shown in a
 * table column: it loads the user through DataManager and falls back to the raw value.
 */
package com.telsaria.addon.bproc.web.services;

import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.security.entity.User;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@org.springframework.stereotype.Component(ScreenUiHelper.NAME)
public class ScreenUiHelper {

    public static final String NAME = "bproc_ScreenUiHelper";

    /**
     * Logs assignee values that cannot be read as a user id.
     */
    private static final Logger log = LoggerFactory.getLogger(ScreenUiHelper.class);

    @Inject
    protected DataManager dataManager;
    @Inject
    protected MetadataTools metadataTools;

    /**
     * An assignee is stored as the user's id: shows that user's instance name, or the raw value
     * when it is no user id or names no user.
     */
    public String getTableColumnAssigneeCaption(String assignee) {
        try {
            // optional() yields an empty Optional when no user has that id, so an unknown but
            // well-formed id is shown as it is.
            Optional<User> user = dataManager.load(User.class).id(UUID.fromString(assignee)).optional();
            return user.isPresent() ? metadataTools.getInstanceName(user.get()) : assignee;
        } catch (IllegalArgumentException e) {
            log.error("Cannot get user ID from assignee value: {}", assignee);
            return assignee;
        }
    }
}
