/*
 * Wraps the completed task's TaskData in a Spring application event; the source is the publishing
 * object, and the task data is stored as given and only read back.
 */
package com.telsaria.addon.bproc.web.event;

import com.telsaria.addon.bproc.entity.TaskData;
import org.springframework.context.ApplicationEvent;

/**
 * Published by a task form once the user has completed the task, so that open task lists refresh.
 */
public class TaskCompletedEvent extends ApplicationEvent {

    protected TaskData taskData;

    public TaskCompletedEvent(Object source, TaskData taskData) {
        super(source);
        this.taskData = taskData;
    }

    public TaskData getTaskData() {
        return taskData;
    }
}
