/*
 * Declares the chaining filter and sort calls for querying process instances, each returning the
 * query itself so conditions pile up call by call. The calls cover identity, business key, tenant,
 * process definition, deployment, parent and child instance, variable values, state, name and
 * localization. ProcessInstanceDataQueryInvocationHandler executes a proxy implementing this
 * interface by passing it to QueryExecutorService to list, count or fetch a single result.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;

import java.util.List;
import java.util.Set;

public interface ProcessInstanceDataQuery extends DataQuery<ProcessInstanceDataQuery, ProcessInstanceData> {
    ProcessInstanceDataQuery processInstanceId(String processInstanceId);

    ProcessInstanceDataQuery processInstanceIds(Set<String> processInstanceIds);

    ProcessInstanceDataQuery processInstanceBusinessKey(String businessKey);

    /**
     * The two-argument form pairs the business key with a process definition key in a single call.
     */
    ProcessInstanceDataQuery processInstanceBusinessKey(String businessKey, String processDefinitionKey);

    ProcessInstanceDataQuery processInstanceTenantId(String tenantId);

    ProcessInstanceDataQuery processInstanceTenantIdLike(String tenantIdLike);

    ProcessInstanceDataQuery processInstanceWithoutTenantId();

    ProcessInstanceDataQuery processDefinitionCategory(String processDefinitionCategory);

    ProcessInstanceDataQuery processDefinitionName(String processDefinitionName);

    ProcessInstanceDataQuery processDefinitionVersion(Integer processDefinitionVersion);

    ProcessInstanceDataQuery processDefinitionKey(String processDefinitionKey);

    ProcessInstanceDataQuery processDefinitionKeys(Set<String> processDefinitionKeys);

    ProcessInstanceDataQuery processDefinitionId(String processDefinitionId);

    ProcessInstanceDataQuery processDefinitionIds(Set<String> processDefinitionIds);

    ProcessInstanceDataQuery deploymentId(String deploymentId);

    /**
     * Takes a List, whereas the other multi-value filters here take a Set, so the parameter type
     * itself does not collapse duplicate deployment ids.
     */
    ProcessInstanceDataQuery deploymentIdIn(List<String> deploymentIds);

    ProcessInstanceDataQuery superProcessInstanceId(String superProcessInstanceId);

    ProcessInstanceDataQuery subProcessInstanceId(String subProcessInstanceId);

    /**
     * Takes an explicit boolean instead of being a no-argument switch like suspended() or
     * active().
     */
    ProcessInstanceDataQuery excludeSubprocesses(boolean excludeSubprocesses);

    ProcessInstanceDataQuery involvedUser(String involvedUser);

    ProcessInstanceDataQuery variableValueEquals(String variableName, Object variableValue);

    /**
     * Names no variable, unlike the two-argument overload above; only the value to match is given.
     */
    ProcessInstanceDataQuery variableValueEquals(Object variableValue);

    ProcessInstanceDataQuery variableValueEqualsIgnoreCase(String name, String value);

    ProcessInstanceDataQuery variableValueNotEquals(String variableName, Object variableValue);

    ProcessInstanceDataQuery variableValueNotEqualsIgnoreCase(String name, String value);

    ProcessInstanceDataQuery variableValueGreaterThan(String name, Object value);

    ProcessInstanceDataQuery variableValueGreaterThanOrEqual(String name, Object value);

    ProcessInstanceDataQuery variableValueLessThan(String name, Object value);

    ProcessInstanceDataQuery variableValueLessThanOrEqual(String name, Object value);

    ProcessInstanceDataQuery variableValueLike(String name, String value);

    ProcessInstanceDataQuery variableValueLikeIgnoreCase(String name, String matchingValue);

    ProcessInstanceDataQuery suspended();

    ProcessInstanceDataQuery active();

    ProcessInstanceDataQuery processInstanceName(String processInstanceName);

    ProcessInstanceDataQuery processInstanceNameLike(String processInstanceNameLike);

    ProcessInstanceDataQuery processInstanceNameLikeIgnoreCase(String processInstanceNameLikeIgnoreCase);

    ProcessInstanceDataQuery locale(String locale);

    /**
     * Works together with locale(...): the matching task-query documentation says the definition
     * name is used when no localized name is found.
     */
    ProcessInstanceDataQuery withLocalizationFallback();

    /**
     * Asks for process variables to be returned with each instance, not only used as filter
     * conditions.
     */
    ProcessInstanceDataQuery includeProcessVariables();

    ProcessInstanceDataQuery withJobException();

    /**
     * Call or() and endOr() as a pair around the conditions to be grouped, the pattern shown in
     * TaskInfoDataQuery's documentation.
     */
    ProcessInstanceDataQuery or();

    ProcessInstanceDataQuery endOr();

    ProcessInstanceDataQuery orderByProcessInstanceId();

    ProcessInstanceDataQuery orderByProcessDefinitionKey();

    ProcessInstanceDataQuery orderByProcessDefinitionId();

    ProcessInstanceDataQuery orderByStartTime();

    ProcessInstanceDataQuery orderByTenantId();
}
