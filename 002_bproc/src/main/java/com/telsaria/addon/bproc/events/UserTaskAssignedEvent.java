package com.telsaria.addon.bproc.events;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.cuba.security.entity.User;

/**
 * This event is fired when user task is assigned to user.
 */
public class UserTaskAssignedEvent extends AbstractUserTaskEvent {

    /**
     * Adds no state of its own, so listeners tell this case apart by event type alone.
     */
    public UserTaskAssignedEvent(Object source, TaskData taskData, User user, ProcessDefinitionData processDefinitionData) {
        super(source, taskData, user, processDefinitionData);
    }

}
