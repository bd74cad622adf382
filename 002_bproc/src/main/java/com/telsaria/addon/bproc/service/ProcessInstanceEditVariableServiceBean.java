/*
 * Lets an editor show process variables without building their values. Runtime variables of one
 * execution and historic variables of one process instance are listed with their names, types and
 * stored text. A single value can be fetched as its stored text or, for historic variables, as the
 * full object. Every method looks up the default engine anew. The historic lookups share
 * getHistoricVariableInstance, which picks one instance when several executions hold the same
 * name. Both text lookups share getValueText.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.cuba.core.global.Metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.flowable.engine.HistoryService;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RuntimeService;
import org.flowable.variable.api.history.HistoricVariableInstance;
import org.flowable.variable.api.persistence.entity.VariableInstance;
import org.flowable.variable.api.types.ValueFields;
import org.springframework.stereotype.Service;

/**
 * Fall-backs for variables whose value class cannot be loaded: variables are listed without their
 * values, and a value is given as its stored text. Runtime methods take an execution id, historic
 * methods a process instance id and a variable name.
 */
@Service(ProcessInstanceEditVariableService.NAME)
public class ProcessInstanceEditVariableServiceBean implements ProcessInstanceEditVariableService {

    @Inject
    protected Metadata metadata;

    @Override
    public Map<String, VariableInstanceData> getVariableInstancesWithNotFilledValue(String executionId) {
        RuntimeService runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService();
        Map<String, VariableInstanceData> result = new HashMap<>();
        // Only the execution's own local variables are read, not those of parent executions; the
        // map is keyed by name, so each name appears once.
        for (VariableInstance variableInstance : runtimeService.getVariableInstancesLocal(executionId).values()) {
            VariableInstanceData variableInstanceData = metadata.create(VariableInstanceData.class);
            variableInstanceData.setName(variableInstance.getName());
            variableInstanceData.setTypeName(variableInstance.getTypeName());
            // Both text fields are copied as stored, without touching the value itself, so the
            // value's class never has to be loaded here.
            variableInstanceData.setTextValue(variableInstance.getTextValue());
            variableInstanceData.setTextValue2(variableInstance.getTextValue2());
            variableInstanceData.setExecutionId(variableInstance.getExecutionId());
            result.put(variableInstance.getName(), variableInstanceData);
        }
        return result;
    }

    @Override
    public String getVariableValueAsString(String executionId, String variableLocalName) {
        RuntimeService runtimeService = ProcessEngines.getDefaultProcessEngine().getRuntimeService();
        // Expects the variable to exist locally on this execution; a variable held only by a
        // parent execution is not looked up.
        VariableInstance variableInstance = runtimeService.getVariableInstanceLocal(executionId, variableLocalName);
        return getValueText(variableInstance, variableInstance.getTypeName());
    }

    @Override
    public List<HistoricVariableInstanceData> getHistoricVariableInstancesWithNotFilledValue(String processInstanceId) {
        HistoryService historyService = ProcessEngines.getDefaultProcessEngine().getHistoryService();
        // excludeVariableInitialization keeps the engine from building each value, so listing
        // works even when a value class can't be loaded.
        List<HistoricVariableInstance> historicVariableInstances = historyService.createHistoricVariableInstanceQuery()
                .processInstanceId(processInstanceId)
                .excludeVariableInitialization()
                .list();
        // Unlike the runtime map, this list keeps one entry per historic variable instance, so a
        // name held by several executions appears several times.
        List<HistoricVariableInstanceData> result = new ArrayList<>();
        for (HistoricVariableInstance historicVariableInstance : historicVariableInstances) {
            HistoricVariableInstanceData historicVariableInstanceData = metadata.create(HistoricVariableInstanceData.class);
            historicVariableInstanceData.setId(historicVariableInstance.getId());
            historicVariableInstanceData.setVariableName(historicVariableInstance.getVariableName());
            historicVariableInstanceData.setVariableTypeName(historicVariableInstance.getVariableTypeName());
            historicVariableInstanceData.setProcessInstanceId(historicVariableInstance.getProcessInstanceId());
            historicVariableInstanceData.setTaskId(historicVariableInstance.getTaskId());
            historicVariableInstanceData.setCreateTime(historicVariableInstance.getCreateTime());
            historicVariableInstanceData.setLastUpdatedTime(historicVariableInstance.getLastUpdatedTime());
            result.add(historicVariableInstanceData);
        }
        return result;
    }

    @Override
    public Object getHistoricVariableValue(String processInstanceId, String variableName) {
        // Passes false, so the value is built; this call therefore needs the value's class to be
        // loadable.
        return getHistoricVariableInstance(processInstanceId, variableName, false).getValue();
    }

    @Override
    public String getHistoricVariableValueAsString(String processInstanceId, String variableName) {
        // Passes true, because only the stored text fields are needed and the value need not be
        // built.
        HistoricVariableInstance historicVariableInstance = getHistoricVariableInstance(processInstanceId, variableName, true);
        // The cast relies on the engine's historic variable entity also implementing ValueFields,
        // which carries the text fields.
        return getValueText((ValueFields) historicVariableInstance, historicVariableInstance.getVariableTypeName());
    }

    /**
     * Executions of one instance may hold variables of the same name; the one of the process
     * instance itself is preferred.
     */
    protected HistoricVariableInstance getHistoricVariableInstance(String processInstanceId, String variableName, boolean excludeVariableInitialization) {
        HistoryService historyService = ProcessEngines.getDefaultProcessEngine().getHistoryService();
        // Both branches build the same query; the flag only decides whether the engine initializes
        // the values.
        List<HistoricVariableInstance> historicVariableInstances = (excludeVariableInitialization
                ? historyService.createHistoricVariableInstanceQuery().excludeVariableInitialization()
                : historyService.createHistoricVariableInstanceQuery())
                .processInstanceId(processInstanceId)
                .variableName(variableName)
                .list();
        // A process instance's own execution has the instance's id, so a matching execution id
        // marks the instance-level variable. E.g. for instance p1 with x on execution p1 and on
        // child e7, the p1 one is returned; with x only on e7, the first listed is returned. With
        // no variable of that name the list is empty and get(0) throws IndexOutOfBoundsException.
        return historicVariableInstances.stream()
                .filter(variableInstance -> processInstanceId.equals(((ValueFields) variableInstance).getExecutionId()))
                .findFirst()
                .orElse(historicVariableInstances.get(0));
    }

    /**
     * Text stored with the value, or the type name in brackets when the value is kept only as
     * bytes (e.g. "[serializable]").
     */
    protected String getValueText(ValueFields valueFields, String typeName) {
        // Only null text falls back to the bracketed type name; an empty stored text is returned
        // as it is.
        return valueFields.getTextValue() != null ? valueFields.getTextValue() : "[" + typeName + "]";
    }
}
