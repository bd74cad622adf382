/*
 * Base Spring application event for user-task notifications, holding the task, the user and the
 * process definition. All three are fixed in the constructor and read back only through getters.
 * Subclasses add nothing, so listeners tell task stages apart by event class alone.
 */
package com.telsaria.addon.bproc.events;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.cuba.security.entity.User;

import org.springframework.context.ApplicationEvent;

/**
 * Abstract event for User Tasks
 */
public abstract class AbstractUserTaskEvent extends ApplicationEvent {

    protected TaskData taskData;
    protected User user;
    protected ProcessDefinitionData processDefinitionData;

    public AbstractUserTaskEvent(Object source, TaskData taskData, User user, ProcessDefinitionData processDefinitionData) {
        // ApplicationEvent also records the creation timestamp, and its EventObject base rejects a
        // null source with IllegalArgumentException.
        super(source);
        this.taskData = taskData;
        this.user = user;
        this.processDefinitionData = processDefinitionData;
    }

    public TaskData getTaskData() {
        return taskData;
    }

    public User getUser() {
        return user;
    }

    public ProcessDefinitionData getProcessDefinitionData() {
        return processDefinitionData;
    }
}
