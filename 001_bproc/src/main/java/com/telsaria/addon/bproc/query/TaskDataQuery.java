/*
 * Task query that fixes TaskInfoDataQuery's self type to TaskDataQuery so inherited filters chain
 * without casts, and adds a User-based candidate-or-assigned filter.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.cuba.security.entity.User;

public interface TaskDataQuery extends TaskInfoDataQuery<TaskDataQuery, TaskData> {

    TaskDataQuery taskCandidateOrAssigned(User user);

    @Override
    TaskDataQuery taskUnassigned();

    @Override
    TaskDataQuery taskCandidateOrAssigned(String userId);

    TaskDataQuery excludeSubtasks();

    TaskDataQuery suspended();

    TaskDataQuery active();
}
