package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.query.TaskDataQuery;
import com.telsaria.cuba.security.entity.User;

import java.util.Map;

public interface BprocTaskService {

    String NAME = "bproc_BprocTaskService";

    /**
     * Completes the task, passing the given variables along.
     */
    void complete(String taskId, Map<String, Object> variables);

    /**
     * Takes the TaskData itself rather than its id, together with the chosen outcome.
     */
    void completeWithOutcome(TaskData task, String outcome, Map<String, Object> variables);

    /**
     * The assignee is given as a user id string, while claim takes a User.
     */
    void setAssignee(String taskId, String userId);

    /**
     * Claims the task for the given User.
     */
    void claim(String taskId, User user);

    void unclaim(String taskId);


    /**
     * This method returns a new {@link TaskDataQuery} instance
     *
     * @return a new {@link TaskDataQuery} query instance
     */
    TaskDataQuery createTaskDataQuery();
}
