/*
 * Signals that a user task was created. Like the other task events, it only forwards its four
 * constructor arguments to the shared base.
 */
package com.telsaria.addon.bproc.events;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.cuba.security.entity.User;

/**
 * This event is fired when user task is created.
 */
public class UserTaskCreatedEvent extends AbstractUserTaskEvent {

    public UserTaskCreatedEvent(Object source, TaskData taskData, User user, ProcessDefinitionData processDefinitionData) {
        super(source, taskData, user, processDefinitionData);
    }

}
