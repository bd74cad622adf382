/*
 * Declares filters and orderings for dead letter jobs; each call returns the same query type, so
 * filters chain before list, count or singleResult.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.JobData;

import java.util.Date;

/**
 * Fluent query for dead letter jobs, returning JobData.
 */
public interface DeadLetterJobDataQuery extends DataQuery<DeadLetterJobDataQuery, JobData> {
    DeadLetterJobDataQuery jobId(String jobId);

    DeadLetterJobDataQuery processInstanceId(String processInstanceId);

    DeadLetterJobDataQuery executionId(String executionId);

    DeadLetterJobDataQuery processDefinitionId(String processDefinitionId);

    DeadLetterJobDataQuery elementId(String elementId);

    DeadLetterJobDataQuery elementName(String elementName);

    /**
     * executable, timers and messages take no argument, so each is a flag on the query rather than
     * a match against a value.
     */
    DeadLetterJobDataQuery executable();

    DeadLetterJobDataQuery timers();

    DeadLetterJobDataQuery messages();

    /**
     * Two due date bounds; calling both on one query gives a window.
     */
    DeadLetterJobDataQuery duedateLowerThan(Date date);

    DeadLetterJobDataQuery duedateHigherThan(Date date);

    DeadLetterJobDataQuery withException();

    DeadLetterJobDataQuery exceptionMessage(String exceptionMessage);

    /**
     * Three tenant filters: an exact id, a pattern, or jobs without any tenant.
     */
    DeadLetterJobDataQuery jobTenantId(String tenantId);

    DeadLetterJobDataQuery jobTenantIdLike(String tenantIdLike);

    DeadLetterJobDataQuery jobWithoutTenantId();

    DeadLetterJobDataQuery orderByJobId();

    DeadLetterJobDataQuery orderByJobDuedate();

    DeadLetterJobDataQuery orderByJobRetries();

    DeadLetterJobDataQuery orderByProcessInstanceId();

    DeadLetterJobDataQuery orderByExecutionId();

    DeadLetterJobDataQuery orderByTenantId();
}
