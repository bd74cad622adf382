/*
 * Runs the data query objects that other services create. Each of eleven query types has its own
 * list, count and single-result overload. Java picks the overload from the static type of the
 * argument, so a caller holding a query as Object or as a proxy must cast it first.
 * TaskDataQueryInvocationHandler does this by casting its proxy to TaskDataQuery before calling
 * these methods.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.ExecutionData;
import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;
import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.query.DeadLetterJobDataQuery;
import com.telsaria.addon.bproc.query.DmnDecisionTableDataQuery;
import com.telsaria.addon.bproc.query.DmnHistoricDecisionExecutionDataQuery;
import com.telsaria.addon.bproc.query.ExecutionDataQuery;
import com.telsaria.addon.bproc.query.HistoricActivityInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricProcessInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricTaskDataQuery;
import com.telsaria.addon.bproc.query.HistoricVariableInstanceDataQuery;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.query.ProcessInstanceDataQuery;
import com.telsaria.addon.bproc.query.TaskDataQuery;

import java.util.List;

import javax.annotation.Nullable;

public interface QueryExecutorService {

    String NAME = "bproc_QueryExecutorService";

    /**
     * Historic and runtime queries can share a result type. HistoricTaskDataQuery yields TaskData,
     * as TaskDataQuery does, and HistoricProcessInstanceDataQuery yields ProcessInstanceData, as
     * ProcessInstanceDataQuery does. Dead letter job queries yield JobData.
     */
    List<ProcessDefinitionData> list(ProcessDefinitionDataQuery query);

    List<TaskData> list(TaskDataQuery query);

    List<TaskData> list(HistoricTaskDataQuery query);

    List<ProcessInstanceData> list(HistoricProcessInstanceDataQuery query);

    List<HistoricActivityInstanceData> list(HistoricActivityInstanceDataQuery query);

    List<HistoricVariableInstanceData> list(HistoricVariableInstanceDataQuery query);

    List<ProcessInstanceData> list(ProcessInstanceDataQuery query);

    List<ExecutionData> list(ExecutionDataQuery query);

    List<JobData> list(DeadLetterJobDataQuery query);

    List<DmnDecisionTableData> list(DmnDecisionTableDataQuery query);

    List<DmnHistoricDecisionExecutionData> list(DmnHistoricDecisionExecutionDataQuery query);

    /**
     * Counts are returned as a primitive long. A caller that returns the value through Object, as
     * the proxy handler's invokeCount does, therefore hands back a boxed Long.
     */
    long count(TaskDataQuery query);

    long count(HistoricTaskDataQuery query);

    long count(HistoricProcessInstanceDataQuery query);

    long count(HistoricActivityInstanceDataQuery query);

    long count(HistoricVariableInstanceDataQuery query);

    long count(ProcessDefinitionDataQuery query);

    long count(ProcessInstanceDataQuery query);

    long count(ExecutionDataQuery query);

    long count(DeadLetterJobDataQuery query);

    long count(DmnDecisionTableDataQuery query);

    long count(DmnHistoricDecisionExecutionDataQuery query);

    /**
     * Every single-result overload is marked nullable, so callers of any of them must handle a
     * null return.
     */
    @Nullable
    ProcessDefinitionData singleResult(ProcessDefinitionDataQuery query);

    @Nullable
    TaskData singleResult(TaskDataQuery query);

    @Nullable
    TaskData singleResult(HistoricTaskDataQuery query);

    @Nullable
    ProcessInstanceData singleResult(HistoricProcessInstanceDataQuery query);

    @Nullable
    HistoricActivityInstanceData singleResult(HistoricActivityInstanceDataQuery query);

    @Nullable
    HistoricVariableInstanceData singleResult(HistoricVariableInstanceDataQuery query);

    @Nullable
    ProcessInstanceData singleResult(ProcessInstanceDataQuery query);

    @Nullable
    ExecutionData singleResult(ExecutionDataQuery query);

    @Nullable
    JobData singleResult(DeadLetterJobDataQuery query);

    @Nullable
    DmnDecisionTableData singleResult(DmnDecisionTableDataQuery query);

    @Nullable
    DmnHistoricDecisionExecutionData singleResult(DmnHistoricDecisionExecutionDataQuery query);
}
