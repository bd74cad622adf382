/*
 * Narrows historic variable instances by id, process instance, execution, task or name, and orders
 * them. Each step returns the query itself, so calls chain on the proxy that
 * BprocHistoricServiceBean builds.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;

/**
 * Fluent query for historic variable instances.
 */
public interface HistoricVariableInstanceDataQuery
        extends DataQuery<HistoricVariableInstanceDataQuery, HistoricVariableInstanceData> {
    HistoricVariableInstanceDataQuery id(String id);

    HistoricVariableInstanceDataQuery processInstanceId(String processInstanceId);

    HistoricVariableInstanceDataQuery executionId(String executionId);

    HistoricVariableInstanceDataQuery taskId(String taskId);

    HistoricVariableInstanceDataQuery variableName(String variableName);

    HistoricVariableInstanceDataQuery variableNameLike(String variableNameLike);

    /**
     * No-argument filters such as this one and excludeVariableInitialization are recorded with an
     * empty argument array.
     */
    HistoricVariableInstanceDataQuery excludeTaskVariables();

    HistoricVariableInstanceDataQuery excludeVariableInitialization();

    HistoricVariableInstanceDataQuery variableValueEquals(String variableName, Object variableValue);

    HistoricVariableInstanceDataQuery orderByProcessInstanceId();

    HistoricVariableInstanceDataQuery orderByVariableName();
}
