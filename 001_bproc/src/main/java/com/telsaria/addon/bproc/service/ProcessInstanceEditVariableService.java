/*
 * Reads an execution's runtime variables and a process instance's historic variables. The
 * ...WithNotFilledValue methods return variable records. The other methods fetch one named
 * variable's value, either as an object or as a string.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;

import java.util.List;
import java.util.Map;

public interface ProcessInstanceEditVariableService {

    String NAME = "bproc_ProcessInstanceEditVariableService";

    Map<String, VariableInstanceData> getVariableInstancesWithNotFilledValue(String executionId);

    String getVariableValueAsString(String executionId, String variableLocalName);

    List<HistoricVariableInstanceData> getHistoricVariableInstancesWithNotFilledValue(String processInstanceId);

    Object getHistoricVariableValue(String processInstanceId, String variableName);

    String getHistoricVariableValueAsString(String processInstanceId, String variableName);
}
