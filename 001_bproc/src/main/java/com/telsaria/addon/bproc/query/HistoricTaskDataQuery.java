/*
 * Adds history-only filters and orderings to the task filters inherited from TaskInfoDataQuery. As
 * DataQueryInvocationHandlerTest checks, each call on the proxy is recorded by name with its
 * arguments and returns the same proxy, so a chain such as processInstanceId(...).finished()
 * builds one ordered record.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.TaskData;

import java.util.Date;

/**
 * Query for tasks from history, finished or not, returning TaskData. The String forms of
 * taskAssignee, taskCandidateUser and taskCandidateOrAssigned come from TaskInfoDataQuery; the
 * handler rewrites the User forms to them.
 */
public interface HistoricTaskDataQuery extends TaskInfoDataQuery<HistoricTaskDataQuery, TaskData> {
    HistoricTaskDataQuery taskDeleteReason(String taskDeleteReason);

    HistoricTaskDataQuery taskDeleteReasonLike(String taskDeleteReasonLike);

    HistoricTaskDataQuery finished();

    HistoricTaskDataQuery unfinished();

    HistoricTaskDataQuery processFinished();

    HistoricTaskDataQuery processUnfinished();

    /**
     * taskCompletedOn, taskCompletedBefore and taskCompletedAfter each record one Date argument,
     * and in the record they differ only by method name.
     */
    HistoricTaskDataQuery taskCompletedOn(Date endDate);

    HistoricTaskDataQuery taskCompletedBefore(Date endDate);

    HistoricTaskDataQuery taskCompletedAfter(Date endDate);

    HistoricTaskDataQuery orderByHistoricTaskInstanceDuration();

    HistoricTaskDataQuery orderByHistoricTaskInstanceEndTime();

    HistoricTaskDataQuery orderByHistoricTaskInstanceStartTime();

    HistoricTaskDataQuery orderByDeleteReason();
}
