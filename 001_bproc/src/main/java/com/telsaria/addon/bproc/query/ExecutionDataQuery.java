/*
 * Declares filters and orderings over executions, process instances among them; each call returns
 * the query so calls chain.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.ExecutionData;

/**
 * Fluent query for executions, the process instance included.
 */
public interface ExecutionDataQuery extends DataQuery<ExecutionDataQuery, ExecutionData> {
    ExecutionDataQuery processDefinitionKey(String processDefinitionKey);

    ExecutionDataQuery processDefinitionId(String processDefinitionId);

    ExecutionDataQuery processInstanceId(String processInstanceId);

    ExecutionDataQuery rootProcessInstanceId(String rootProcessInstanceId);

    ExecutionDataQuery processInstanceBusinessKey(String businessKey);

    ExecutionDataQuery executionId(String executionId);

    ExecutionDataQuery activityId(String activityId);

    ExecutionDataQuery parentId(String parentId);

    /**
     * Three argument-free flags choosing which kind of execution is kept: child executions,
     * subprocess executions or process instance executions.
     */
    ExecutionDataQuery onlyChildExecutions();

    ExecutionDataQuery onlySubProcessExecutions();

    ExecutionDataQuery onlyProcessInstanceExecutions();

    ExecutionDataQuery executionTenantId(String tenantId);

    ExecutionDataQuery executionTenantIdLike(String tenantIdLike);

    ExecutionDataQuery executionWithoutTenantId();

    /**
     * Two variable filters with the same signature: one named for the execution's variables, one
     * for the process's variables.
     */
    ExecutionDataQuery variableValueEquals(String variableName, Object variableValue);

    ExecutionDataQuery processVariableValueEquals(String variableName, Object variableValue);

    ExecutionDataQuery signalEventSubscriptionName(String signalName);

    ExecutionDataQuery messageEventSubscriptionName(String messageName);

    /**
     * or and endOr come as a pair, bracketing the filters called between them.
     */
    ExecutionDataQuery or();

    ExecutionDataQuery endOr();

    ExecutionDataQuery orderByProcessInstanceId();

    ExecutionDataQuery orderByProcessDefinitionKey();

    ExecutionDataQuery orderByProcessDefinitionId();

    ExecutionDataQuery orderByTenantId();
}
