/*
 * Declares filters and orderings over historic DMN decision executions, returning the query type
 * from each call so calls chain.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;

/**
 * Fluent query for historic DMN decision executions. instanceId is the process instance id.
 */
public interface DmnHistoricDecisionExecutionDataQuery
        extends DataQuery<DmnHistoricDecisionExecutionDataQuery, DmnHistoricDecisionExecutionData> {
    DmnHistoricDecisionExecutionDataQuery id(String id);

    DmnHistoricDecisionExecutionDataQuery decisionDefinitionId(String decisionDefinitionId);

    DmnHistoricDecisionExecutionDataQuery deploymentId(String deploymentId);

    DmnHistoricDecisionExecutionDataQuery decisionKey(String decisionKey);

    /**
     * Takes a process instance id directly; processInstanceIdWithChildren is a separate filter
     * that takes the same kind of id.
     */
    DmnHistoricDecisionExecutionDataQuery instanceId(String instanceId);

    DmnHistoricDecisionExecutionDataQuery executionId(String executionId);

    DmnHistoricDecisionExecutionDataQuery activityId(String activityId);

    DmnHistoricDecisionExecutionDataQuery processInstanceIdWithChildren(String processInstanceId);

    /**
     * Takes a Boolean object, so a caller can pass null as well as true or false.
     */
    DmnHistoricDecisionExecutionDataQuery failed(Boolean failed);

    DmnHistoricDecisionExecutionDataQuery tenantId(String tenantId);

    DmnHistoricDecisionExecutionDataQuery withoutTenantId();

    /**
     * Only start time, end time and tenant id are offered as orderings.
     */
    DmnHistoricDecisionExecutionDataQuery orderByStartTime();

    DmnHistoricDecisionExecutionDataQuery orderByEndTime();

    DmnHistoricDecisionExecutionDataQuery orderByTenantId();
}
