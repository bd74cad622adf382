/*
 * Declares the filter and ordering steps of a historic process-instance query, each returning the
 * same query type so calls chain. BprocHistoricServiceBean hands out an instance as a JDK proxy,
 * so no class implements these methods. Every call goes to the proxy's handler, which keeps it by
 * method name and parameter types, so renaming a method or changing a parameter type changes what
 * is recorded. The inherited DataQuery methods end the chain.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Fluent query for finished and running process instances from history, returning
 * ProcessInstanceData.
 */
public interface HistoricProcessInstanceDataQuery
        extends DataQuery<HistoricProcessInstanceDataQuery, ProcessInstanceData> {
    /**
     * The single-id and set-of-ids forms are recorded as separate calls, told apart by their
     * String and Set parameter types.
     */
    HistoricProcessInstanceDataQuery processInstanceId(String processInstanceId);

    HistoricProcessInstanceDataQuery processInstanceIds(Set<String> processInstanceIds);

    HistoricProcessInstanceDataQuery processDefinitionId(String processDefinitionId);

    HistoricProcessInstanceDataQuery processDefinitionKey(String processDefinitionKey);

    HistoricProcessInstanceDataQuery processDefinitionKeyIn(List<String> processDefinitionKeys);

    HistoricProcessInstanceDataQuery processDefinitionName(String processDefinitionName);

    HistoricProcessInstanceDataQuery processDefinitionVersion(Integer processDefinitionVersion);

    HistoricProcessInstanceDataQuery processInstanceBusinessKey(String businessKey);

    HistoricProcessInstanceDataQuery processInstanceBusinessKeyLike(String businessKeyLike);

    HistoricProcessInstanceDataQuery deploymentId(String deploymentId);

    HistoricProcessInstanceDataQuery finished();

    HistoricProcessInstanceDataQuery unfinished();

    HistoricProcessInstanceDataQuery deleted();

    HistoricProcessInstanceDataQuery notDeleted();

    HistoricProcessInstanceDataQuery involvedUser(String userId);

    /**
     * The value is recorded as the given Object, with no type check at this point.
     */
    HistoricProcessInstanceDataQuery variableValueEquals(String variableName, Object variableValue);

    HistoricProcessInstanceDataQuery startedBefore(Date date);

    HistoricProcessInstanceDataQuery startedAfter(Date date);

    HistoricProcessInstanceDataQuery finishedBefore(Date date);

    HistoricProcessInstanceDataQuery finishedAfter(Date date);

    HistoricProcessInstanceDataQuery startedBy(String userId);

    HistoricProcessInstanceDataQuery processInstanceTenantId(String tenantId);

    HistoricProcessInstanceDataQuery processInstanceTenantIdLike(String tenantIdLike);

    HistoricProcessInstanceDataQuery processInstanceWithoutTenantId();

    HistoricProcessInstanceDataQuery superProcessInstanceId(String superProcessInstanceId);

    /**
     * The primitive boolean is boxed by the proxy into the recorded argument array.
     */
    HistoricProcessInstanceDataQuery excludeSubprocesses(boolean excludeSubprocesses);

    /**
     * or() and endOr() take no arguments and are recorded with an empty argument array. Which
     * filters they enclose rests only on their place in the call order, since the record keeps
     * nothing else.
     */
    HistoricProcessInstanceDataQuery or();

    HistoricProcessInstanceDataQuery endOr();

    HistoricProcessInstanceDataQuery orderByProcessInstanceId();

    HistoricProcessInstanceDataQuery orderByProcessDefinitionId();

    HistoricProcessInstanceDataQuery orderByProcessInstanceBusinessKey();

    HistoricProcessInstanceDataQuery orderByProcessInstanceStartTime();

    HistoricProcessInstanceDataQuery orderByProcessInstanceEndTime();

    HistoricProcessInstanceDataQuery orderByProcessInstanceDuration();

    HistoricProcessInstanceDataQuery orderByTenantId();
}
