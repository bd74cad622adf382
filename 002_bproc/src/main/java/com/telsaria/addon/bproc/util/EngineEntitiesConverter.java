/*
 * Copies the fields of Flowable engine objects (process definitions and instances, tasks,
 * executions, jobs, variables, activity history, DMN decision tables and decision runs) into the
 * add-on's data entities. Each method works alone and keeps no state of its own: it creates a
 * fresh entity through the shared Metadata bean, copies getter values one to one, and returns the
 * entity. Where a method accepts an interface that several engine types implement, instanceof
 * checks decide which extra fields get copied. Overloads for runtime and historic process
 * instances are chosen by the argument's static type at compile time.
 */
package com.telsaria.addon.bproc.util;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;
import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.cuba.core.global.Metadata;

import javax.inject.Inject;

import org.flowable.dmn.api.DmnDecisionTable;
import org.flowable.dmn.api.DmnHistoricDecisionExecution;
import org.flowable.engine.history.HistoricActivityInstance;
import org.flowable.engine.history.HistoricProcessInstance;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.engine.runtime.Execution;
import org.flowable.engine.runtime.ProcessInstance;
import org.flowable.job.api.Job;
import org.flowable.task.api.Task;
import org.flowable.task.api.TaskInfo;
import org.flowable.task.api.history.HistoricTaskInstance;
import org.flowable.variable.api.history.HistoricVariableInstance;
import org.flowable.variable.api.persistence.entity.VariableInstance;
import org.flowable.variable.service.impl.persistence.entity.HistoricVariableInstanceEntity;
import org.springframework.stereotype.Component;

/**
 * Turns engine objects into the add-on's data entities.
 */
@Component("bproc_EngineEntitiesConverter")
public class EngineEntitiesConverter {

    /**
     * Every factory method creates its result through this bean. If it is never injected, the
     * first call of any method throws a NullPointerException.
     */
    @Inject
    protected Metadata metadata;

    /**
     * Copies the definition's identity, deployment id, version and suspension state straight from
     * the object passed in. No further engine lookups are made.
     */
    public ProcessDefinitionData createProcessDefinitionData(ProcessDefinition processDefinition) {
        ProcessDefinitionData data = metadata.create(ProcessDefinitionData.class);
        data.setId(processDefinition.getId());
        data.setName(processDefinition.getName());
        data.setKey(processDefinition.getKey());
        data.setDescription(processDefinition.getDescription());
        data.setDeploymentId(processDefinition.getDeploymentId());
        data.setVersion(processDefinition.getVersion());
        data.setSuspended(processDefinition.isSuspended());
        data.setTenantId(processDefinition.getTenantId());
        return data;
    }

    /**
     * Runtime overload. It copies the suspended flag, which the runtime interface exposes. It
     * never sets end time or duration, because a runtime instance has no getters for them.
     */
    public ProcessInstanceData createProcessInstanceData(ProcessInstance processInstance) {
        ProcessInstanceData data = metadata.create(ProcessInstanceData.class);
        data.setId(processInstance.getId());
        data.setProcessDefinitionId(processInstance.getProcessDefinitionId());
        data.setProcessDefinitionKey(processInstance.getProcessDefinitionKey());
        data.setProcessDefinitionName(processInstance.getProcessDefinitionName());
        data.setProcessDefinitionVersion(processInstance.getProcessDefinitionVersion());
        data.setDeploymentId(processInstance.getDeploymentId());
        data.setBusinessKey(processInstance.getBusinessKey());
        data.setStartTime(processInstance.getStartTime());
        data.setStartUserId(processInstance.getStartUserId());
        data.setSuspended(processInstance.isSuspended());
        data.setTenantId(processInstance.getTenantId());
        return data;
    }

    /**
     * Historic overload. It adds end time and duration, and never sets the suspended flag, because
     * only the runtime overload reads one. Both overloads copy the deployment id, so events built
     * at start and at completion can be compared on it.
     */
    public ProcessInstanceData createProcessInstanceData(HistoricProcessInstance processInstance) {
        ProcessInstanceData data = metadata.create(ProcessInstanceData.class);
        data.setId(processInstance.getId());
        data.setProcessDefinitionId(processInstance.getProcessDefinitionId());
        data.setProcessDefinitionKey(processInstance.getProcessDefinitionKey());
        data.setProcessDefinitionName(processInstance.getProcessDefinitionName());
        data.setProcessDefinitionVersion(processInstance.getProcessDefinitionVersion());
        data.setDeploymentId(processInstance.getDeploymentId());
        data.setBusinessKey(processInstance.getBusinessKey());
        data.setStartTime(processInstance.getStartTime());
        data.setEndTime(processInstance.getEndTime());
        data.setDurationInMillis(processInstance.getDurationInMillis());
        data.setStartUserId(processInstance.getStartUserId());
        data.setTenantId(processInstance.getTenantId());
        return data;
    }

    /**
     * Serves runtime tasks and historic task instances.
     */
    public TaskData createTaskData(TaskInfo task) {
        // Copies the fields that the common TaskInfo interface offers. The type checks below then
        // add what only runtime or historic tasks carry.
        TaskData data = metadata.create(TaskData.class);
        data.setId(task.getId());
        data.setName(task.getName());
        data.setDescription(task.getDescription());
        data.setPriority(task.getPriority());
        data.setOwner(task.getOwner());
        data.setAssignee(task.getAssignee());
        data.setProcessInstanceId(task.getProcessInstanceId());
        data.setExecutionId(task.getExecutionId());
        data.setProcessDefinitionId(task.getProcessDefinitionId());
        data.setTaskDefinitionKey(task.getTaskDefinitionKey());
        data.setCreateTime(task.getCreateTime());
        data.setClaimTime(task.getClaimTime());
        data.setDueDate(task.getDueDate());
        data.setCategory(task.getCategory());
        data.setFormKey(task.getFormKey());
        data.setParentTaskId(task.getParentTaskId());
        data.setTenantId(task.getTenantId());
        // Only runtime tasks expose a suspended flag. For historic instances this method leaves it
        // unset.
        if (task instanceof Task) {
            data.setSuspended(((Task) task).isSuspended());
        }
        // This check is independent of the one above, so an object implementing both interfaces
        // gets both sets of fields. A plain runtime task skips this block and keeps end time,
        // duration and delete reason unset.
        if (task instanceof HistoricTaskInstance) {
            data.setEndTime(((HistoricTaskInstance) task).getEndTime());
            data.setDurationInMillis(((HistoricTaskInstance) task).getDurationInMillis());
            data.setDeleteReason(((HistoricTaskInstance) task).getDeleteReason());
        }
        return data;
    }

    /**
     * Copies the typed value together with its type name and both stored text columns, as given,
     * so callers can show either form.
     */
    public VariableInstanceData createVariableInstanceData(VariableInstance variableInstance) {
        VariableInstanceData data = metadata.create(VariableInstanceData.class);
        data.setName(variableInstance.getName());
        data.setTypeName(variableInstance.getTypeName());
        data.setValue(variableInstance.getValue());
        data.setTextValue(variableInstance.getTextValue());
        data.setTextValue2(variableInstance.getTextValue2());
        data.setExecutionId(variableInstance.getExecutionId());
        return data;
    }

    /**
     * Copies the links of the execution tree (parent, super execution and root process instance),
     * so a caller can relate a sub-process execution to its callers without another query.
     */
    public ExecutionData createExecutionData(Execution execution) {
        ExecutionData data = metadata.create(ExecutionData.class);
        data.setId(execution.getId());
        data.setProcessInstanceId(execution.getProcessInstanceId());
        data.setParentId(execution.getParentId());
        data.setSuperExecutionId(execution.getSuperExecutionId());
        data.setRootProcessInstanceId(execution.getRootProcessInstanceId());
        data.setActivityId(execution.getActivityId());
        data.setName(execution.getName());
        data.setDescription(execution.getDescription());
        data.setSuspended(execution.isSuspended());
        data.setEnded(execution.isEnded());
        data.setTenantId(execution.getTenantId());
        return data;
    }

    /**
     * Copies the retry count and the last exception message together with the job's element id and
     * name. A failing job therefore carries both where it sits and what it reported.
     */
    public JobData createJobData(Job job) {
        JobData data = metadata.create(JobData.class);
        data.setId(job.getId());
        data.setRetries(job.getRetries());
        data.setExceptionMessage(job.getExceptionMessage());
        data.setProcessInstanceId(job.getProcessInstanceId());
        data.setProcessDefinitionId(job.getProcessDefinitionId());
        data.setExecutionId(job.getExecutionId());
        data.setDuedate(job.getDuedate());
        data.setCreateTime(job.getCreateTime());
        data.setJobType(job.getJobType());
        data.setElementId(job.getElementId());
        data.setElementName(job.getElementName());
        data.setTenantId(job.getTenantId());
        return data;
    }

    /**
     * Copies one activity history entry, including the task id and the called process instance id
     * when the engine recorded them. Start, end and duration are taken as the engine reports them.
     */
    public HistoricActivityInstanceData createHistoricActivityInstanceData(HistoricActivityInstance activityInstance) {
        HistoricActivityInstanceData data = metadata.create(HistoricActivityInstanceData.class);
        data.setId(activityInstance.getId());
        data.setActivityId(activityInstance.getActivityId());
        data.setActivityName(activityInstance.getActivityName());
        data.setActivityType(activityInstance.getActivityType());
        data.setProcessDefinitionId(activityInstance.getProcessDefinitionId());
        data.setProcessInstanceId(activityInstance.getProcessInstanceId());
        data.setExecutionId(activityInstance.getExecutionId());
        data.setTaskId(activityInstance.getTaskId());
        data.setCalledProcessInstanceId(activityInstance.getCalledProcessInstanceId());
        data.setAssignee(activityInstance.getAssignee());
        data.setStartTime(activityInstance.getStartTime());
        data.setEndTime(activityInstance.getEndTime());
        data.setDurationInMillis(activityInstance.getDurationInMillis());
        data.setDeleteReason(activityInstance.getDeleteReason());
        data.setTenantId(activityInstance.getTenantId());
        return data;
    }

    /**
     * Copies the common historic variable fields first. Two more fields depend on the
     * implementation class, as handled below.
     */
    public HistoricVariableInstanceData createHistoricVariableInstanceData(HistoricVariableInstance variableInstance) {
        HistoricVariableInstanceData data = metadata.create(HistoricVariableInstanceData.class);
        data.setId(variableInstance.getId());
        data.setVariableName(variableInstance.getVariableName());
        data.setVariableTypeName(variableInstance.getVariableTypeName());
        data.setProcessInstanceId(variableInstance.getProcessInstanceId());
        data.setTaskId(variableInstance.getTaskId());
        data.setCreateTime(variableInstance.getCreateTime());
        data.setLastUpdatedTime(variableInstance.getLastUpdatedTime());
        // Execution id and text value are copied only when the object is the engine's
        // implementation entity. Any other implementation leaves both fields unset.
        if (variableInstance instanceof HistoricVariableInstanceEntity) {
            data.setExecutionId(((HistoricVariableInstanceEntity) variableInstance).getExecutionId());
            data.setTextValue(((HistoricVariableInstanceEntity) variableInstance).getTextValue());
        }
        // The value is copied for every implementation, unlike the two fields in the block above.
        data.setValue(variableInstance.getValue());
        return data;
    }

    /**
     * Copies a deployed decision table's identity, version and tenant. The resource name is the
     * file name it was deployed under, for example discount.dmn.xml.
     */
    public DmnDecisionTableData createDmnDecisionTableData(DmnDecisionTable decisionTable) {
        DmnDecisionTableData data = metadata.create(DmnDecisionTableData.class);
        data.setId(decisionTable.getId());
        data.setKey(decisionTable.getKey());
        data.setName(decisionTable.getName());
        data.setVersion(decisionTable.getVersion());
        data.setCategory(decisionTable.getCategory());
        data.setDescription(decisionTable.getDescription());
        data.setDeploymentId(decisionTable.getDeploymentId());
        data.setResourceName(decisionTable.getResourceName());
        data.setTenantId(decisionTable.getTenantId());
        return data;
    }

    /**
     * Copies one recorded decision run. decisionDefinitionId matches the id of the table that ran,
     * instanceId is the process instance that ran it, and executionJson is the engine's serialized
     * record kept as a string. For example, an amount of 150 against the discount table yields
     * JSON containing "discount":10.
     */
    public DmnHistoricDecisionExecutionData createDmnHistoricDecisionExecutionData(DmnHistoricDecisionExecution execution) {
        DmnHistoricDecisionExecutionData data = metadata.create(DmnHistoricDecisionExecutionData.class);
        data.setId(execution.getId());
        data.setDecisionDefinitionId(execution.getDecisionDefinitionId());
        data.setDeploymentId(execution.getDeploymentId());
        data.setStartTime(execution.getStartTime());
        data.setEndTime(execution.getEndTime());
        data.setInstanceId(execution.getInstanceId());
        data.setExecutionId(execution.getExecutionId());
        data.setActivityId(execution.getActivityId());
        data.setScopeType(execution.getScopeType());
        data.setFailed(execution.isFailed());
        data.setExecutionJson(execution.getExecutionJson());
        data.setDecisionKey(execution.getDecisionKey());
        data.setDecisionName(execution.getDecisionName());
        data.setDecisionVersion(execution.getDecisionVersion());
        data.setTenantId(execution.getTenantId());
        return data;
    }
}
