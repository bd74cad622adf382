/*
 * Declares filters and orderings over historic activity instances. Every call returns the query
 * type, so a caller chains filters, picks an ordering with asc or desc, then runs list, count or
 * singleResult.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;

import java.util.Date;
import java.util.Set;

/**
 * Fluent query for historic activity instances.
 */
public interface HistoricActivityInstanceDataQuery
        extends DataQuery<HistoricActivityInstanceDataQuery, HistoricActivityInstanceData> {
    HistoricActivityInstanceDataQuery activityInstanceId(String activityInstanceId);

    HistoricActivityInstanceDataQuery processInstanceId(String processInstanceId);

    HistoricActivityInstanceDataQuery processDefinitionId(String processDefinitionId);

    HistoricActivityInstanceDataQuery executionId(String executionId);

    HistoricActivityInstanceDataQuery activityId(String activityId);

    HistoricActivityInstanceDataQuery activityName(String activityName);

    HistoricActivityInstanceDataQuery activityType(String activityType);

    /**
     * Set form of activityType, taking several type names at once.
     */
    HistoricActivityInstanceDataQuery activityTypes(Set<String> activityTypes);

    /**
     * The parameter is a user id, matched against the task assignee.
     */
    HistoricActivityInstanceDataQuery taskAssignee(String userId);

    /**
     * finished and unfinished take no argument and split instances by whether they have ended.
     */
    HistoricActivityInstanceDataQuery finished();

    HistoricActivityInstanceDataQuery unfinished();

    /**
     * Four date bounds, two on the start and two on the finish; a before and an after on the same
     * time form a window.
     */
    HistoricActivityInstanceDataQuery startedBefore(Date date);

    HistoricActivityInstanceDataQuery startedAfter(Date date);

    HistoricActivityInstanceDataQuery finishedBefore(Date date);

    HistoricActivityInstanceDataQuery finishedAfter(Date date);

    HistoricActivityInstanceDataQuery activityTenantId(String tenantId);

    HistoricActivityInstanceDataQuery activityWithoutTenantId();

    HistoricActivityInstanceDataQuery orderByHistoricActivityInstanceId();

    HistoricActivityInstanceDataQuery orderByProcessInstanceId();

    HistoricActivityInstanceDataQuery orderByExecutionId();

    HistoricActivityInstanceDataQuery orderByActivityId();

    HistoricActivityInstanceDataQuery orderByActivityName();

    HistoricActivityInstanceDataQuery orderByActivityType();

    /**
     * Start time, end time and duration orderings, each of which can be followed by asc or desc.
     */
    HistoricActivityInstanceDataQuery orderByHistoricActivityInstanceStartTime();

    HistoricActivityInstanceDataQuery orderByHistoricActivityInstanceEndTime();

    HistoricActivityInstanceDataQuery orderByHistoricActivityInstanceDuration();

    HistoricActivityInstanceDataQuery orderByProcessDefinitionId();

    HistoricActivityInstanceDataQuery orderByTenantId();
}
