/*
 * Runs the add-on's data queries against the default Flowable engine. Each list, count and
 * singleResult overload takes a query proxy, builds a fresh engine query of the matching kind,
 * replays on it the calls recorded on the proxy, runs it and converts the engine objects through
 * EngineEntitiesConverter. The per-type factory methods pair each data query with its engine
 * service and query interface; replay does the reflective copying; and the generic list and
 * singleResult helpers do the conversion. Nothing is cached, so a count followed by a list runs
 * the criteria twice, and the two answers may differ if data changed in between.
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
import com.telsaria.addon.bproc.query.proxy.DataQueryInvocationHandler;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.flowable.common.engine.api.query.Query;
import org.flowable.common.engine.impl.AbstractEngineConfiguration;
import org.flowable.dmn.api.DmnDecisionTableQuery;
import org.flowable.dmn.api.DmnHistoricDecisionExecutionQuery;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.history.HistoricActivityInstanceQuery;
import org.flowable.engine.history.HistoricProcessInstanceQuery;
import org.flowable.engine.impl.util.EngineServiceUtil;
import org.flowable.engine.repository.ProcessDefinitionQuery;
import org.flowable.engine.runtime.ExecutionQuery;
import org.flowable.engine.runtime.ProcessInstanceQuery;
import org.flowable.job.api.DeadLetterJobQuery;
import org.flowable.task.api.TaskQuery;
import org.flowable.task.api.history.HistoricTaskInstanceQuery;
import org.flowable.variable.api.history.HistoricVariableInstanceQuery;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;

/**
 * Replays the calls recorded on a query proxy on the matching engine query, then converts the
 * results.
 */
@Service(QueryExecutorService.NAME)
public class QueryExecutorServiceBean implements QueryExecutorService {

    @Inject
    protected EngineEntitiesConverter engineEntitiesConverter;

    @Override
    public List<ProcessDefinitionData> list(ProcessDefinitionDataQuery query) {
        // The list overloads differ only in the engine query they build and the converter they
        // pass; the engine's order of results is kept.
        return list(processDefinitionQuery(query), engineEntitiesConverter::createProcessDefinitionData);
    }

    @Override
    public List<TaskData> list(TaskDataQuery query) {
        return list(taskQuery(query), engineEntitiesConverter::createTaskData);
    }

    @Override
    public List<TaskData> list(HistoricTaskDataQuery query) {
        // Historic tasks are converted into the same TaskData type as runtime tasks, just as
        // historic process instances below become ProcessInstanceData.
        return list(historicTaskQuery(query), engineEntitiesConverter::createTaskData);
    }

    @Override
    public List<ProcessInstanceData> list(HistoricProcessInstanceDataQuery query) {
        return list(historicProcessInstanceQuery(query), engineEntitiesConverter::createProcessInstanceData);
    }

    @Override
    public List<HistoricActivityInstanceData> list(HistoricActivityInstanceDataQuery query) {
        return list(historicActivityInstanceQuery(query), engineEntitiesConverter::createHistoricActivityInstanceData);
    }

    @Override
    public List<HistoricVariableInstanceData> list(HistoricVariableInstanceDataQuery query) {
        return list(historicVariableInstanceQuery(query), engineEntitiesConverter::createHistoricVariableInstanceData);
    }

    @Override
    public List<ProcessInstanceData> list(ProcessInstanceDataQuery query) {
        return list(processInstanceQuery(query), engineEntitiesConverter::createProcessInstanceData);
    }

    @Override
    public List<ExecutionData> list(ExecutionDataQuery query) {
        return list(executionQuery(query), engineEntitiesConverter::createExecutionData);
    }

    @Override
    public List<JobData> list(DeadLetterJobDataQuery query) {
        return list(deadLetterJobQuery(query), engineEntitiesConverter::createJobData);
    }

    @Override
    public List<DmnDecisionTableData> list(DmnDecisionTableDataQuery query) {
        return list(dmnDecisionTableQuery(query), engineEntitiesConverter::createDmnDecisionTableData);
    }

    @Override
    public List<DmnHistoricDecisionExecutionData> list(DmnHistoricDecisionExecutionDataQuery query) {
        return list(dmnHistoricDecisionExecutionQuery(query), engineEntitiesConverter::createDmnHistoricDecisionExecutionData);
    }

    @Override
    public long count(TaskDataQuery query) {
        // Count replays the same criteria, but the engine returns only the number, so no entities
        // are loaded or converted.
        return taskQuery(query).count();
    }

    @Override
    public long count(HistoricTaskDataQuery query) {
        return historicTaskQuery(query).count();
    }

    @Override
    public long count(HistoricProcessInstanceDataQuery query) {
        return historicProcessInstanceQuery(query).count();
    }

    @Override
    public long count(HistoricActivityInstanceDataQuery query) {
        return historicActivityInstanceQuery(query).count();
    }

    @Override
    public long count(HistoricVariableInstanceDataQuery query) {
        return historicVariableInstanceQuery(query).count();
    }

    @Override
    public long count(ProcessDefinitionDataQuery query) {
        return processDefinitionQuery(query).count();
    }

    @Override
    public long count(ProcessInstanceDataQuery query) {
        return processInstanceQuery(query).count();
    }

    @Override
    public long count(ExecutionDataQuery query) {
        return executionQuery(query).count();
    }

    @Override
    public long count(DeadLetterJobDataQuery query) {
        return deadLetterJobQuery(query).count();
    }

    @Override
    public long count(DmnDecisionTableDataQuery query) {
        return dmnDecisionTableQuery(query).count();
    }

    @Override
    public long count(DmnHistoricDecisionExecutionDataQuery query) {
        return dmnHistoricDecisionExecutionQuery(query).count();
    }

    @Nullable
    @Override
    public ProcessDefinitionData singleResult(ProcessDefinitionDataQuery query) {
        // These return null when nothing matches; Flowable's singleResult throws when more than
        // one row matches, so the recorded criteria must narrow the result to one.
        return singleResult(processDefinitionQuery(query), engineEntitiesConverter::createProcessDefinitionData);
    }

    @Nullable
    @Override
    public TaskData singleResult(TaskDataQuery query) {
        return singleResult(taskQuery(query), engineEntitiesConverter::createTaskData);
    }

    @Nullable
    @Override
    public TaskData singleResult(HistoricTaskDataQuery query) {
        return singleResult(historicTaskQuery(query), engineEntitiesConverter::createTaskData);
    }

    @Nullable
    @Override
    public ProcessInstanceData singleResult(HistoricProcessInstanceDataQuery query) {
        return singleResult(historicProcessInstanceQuery(query), engineEntitiesConverter::createProcessInstanceData);
    }

    @Nullable
    @Override
    public HistoricActivityInstanceData singleResult(HistoricActivityInstanceDataQuery query) {
        return singleResult(historicActivityInstanceQuery(query), engineEntitiesConverter::createHistoricActivityInstanceData);
    }

    @Nullable
    @Override
    public HistoricVariableInstanceData singleResult(HistoricVariableInstanceDataQuery query) {
        return singleResult(historicVariableInstanceQuery(query), engineEntitiesConverter::createHistoricVariableInstanceData);
    }

    @Nullable
    @Override
    public ProcessInstanceData singleResult(ProcessInstanceDataQuery query) {
        return singleResult(processInstanceQuery(query), engineEntitiesConverter::createProcessInstanceData);
    }

    @Nullable
    @Override
    public ExecutionData singleResult(ExecutionDataQuery query) {
        return singleResult(executionQuery(query), engineEntitiesConverter::createExecutionData);
    }

    @Nullable
    @Override
    public JobData singleResult(DeadLetterJobDataQuery query) {
        return singleResult(deadLetterJobQuery(query), engineEntitiesConverter::createJobData);
    }

    @Nullable
    @Override
    public DmnDecisionTableData singleResult(DmnDecisionTableDataQuery query) {
        return singleResult(dmnDecisionTableQuery(query), engineEntitiesConverter::createDmnDecisionTableData);
    }

    @Nullable
    @Override
    public DmnHistoricDecisionExecutionData singleResult(DmnHistoricDecisionExecutionDataQuery query) {
        return singleResult(dmnHistoricDecisionExecutionQuery(query), engineEntitiesConverter::createDmnHistoricDecisionExecutionData);
    }

    protected ProcessDefinitionQuery processDefinitionQuery(ProcessDefinitionDataQuery query) {
        // Each factory starts from a new engine query of the right service, so criteria from an
        // earlier call never carry over.
        return replay(query, engine().getRepositoryService().createProcessDefinitionQuery(), ProcessDefinitionQuery.class);
    }

    protected ProcessInstanceQuery processInstanceQuery(ProcessInstanceDataQuery query) {
        return replay(query, engine().getRuntimeService().createProcessInstanceQuery(), ProcessInstanceQuery.class);
    }

    protected ExecutionQuery executionQuery(ExecutionDataQuery query) {
        return replay(query, engine().getRuntimeService().createExecutionQuery(), ExecutionQuery.class);
    }

    protected TaskQuery taskQuery(TaskDataQuery query) {
        return replay(query, engine().getTaskService().createTaskQuery(), TaskQuery.class);
    }

    protected HistoricTaskInstanceQuery historicTaskQuery(HistoricTaskDataQuery query) {
        // Historic tasks come from the history service, so finished tasks are found here as well
        // as open ones.
        return replay(query, engine().getHistoryService().createHistoricTaskInstanceQuery(), HistoricTaskInstanceQuery.class);
    }

    protected HistoricProcessInstanceQuery historicProcessInstanceQuery(HistoricProcessInstanceDataQuery query) {
        return replay(query, engine().getHistoryService().createHistoricProcessInstanceQuery(), HistoricProcessInstanceQuery.class);
    }

    protected HistoricActivityInstanceQuery historicActivityInstanceQuery(HistoricActivityInstanceDataQuery query) {
        return replay(query, engine().getHistoryService().createHistoricActivityInstanceQuery(), HistoricActivityInstanceQuery.class);
    }

    protected HistoricVariableInstanceQuery historicVariableInstanceQuery(HistoricVariableInstanceDataQuery query) {
        return replay(query, engine().getHistoryService().createHistoricVariableInstanceQuery(), HistoricVariableInstanceQuery.class);
    }

    protected DeadLetterJobQuery deadLetterJobQuery(DeadLetterJobDataQuery query) {
        return replay(query, engine().getManagementService().createDeadLetterJobQuery(), DeadLetterJobQuery.class);
    }

    protected DmnDecisionTableQuery dmnDecisionTableQuery(DmnDecisionTableDataQuery query) {
        // Decision tables belong to the DMN engine, which is reached through the process engine's
        // configuration rather than a process engine service.
        AbstractEngineConfiguration configuration = engine().getProcessEngineConfiguration();
        return replay(query, EngineServiceUtil.getDmnRepositoryService(configuration).createDecisionTableQuery(),
                DmnDecisionTableQuery.class);
    }

    protected DmnHistoricDecisionExecutionQuery dmnHistoricDecisionExecutionQuery(DmnHistoricDecisionExecutionDataQuery query) {
        AbstractEngineConfiguration configuration = engine().getProcessEngineConfiguration();
        // Historic decision executions come from the DMN engine's history service, taken from its
        // engine configuration.
        return replay(query, EngineServiceUtil.getDmnEngineConfiguration(configuration).getDmnHistoryService()
                .createHistoricDecisionExecutionQuery(), DmnHistoricDecisionExecutionQuery.class);
    }

    protected ProcessEngine engine() {
        // Looked up on every call, so the queries always go to whichever engine ProcessEngines
        // currently holds as the default.
        return ProcessEngines.getDefaultProcessEngine();
    }

    /**
     * Calls on the engine query, in their order, each recorded call of the query proxy. A call
     * the engine query does not have throws UnsupportedOperationException.
     */
    protected <Q extends Query<?, ?>> Q replay(Object dataQuery, Q query, Class<Q> queryInterface) {
        // The proxy's handler must be a DataQueryInvocationHandler, or this cast throws
        // ClassCastException; an object that is not a proxy makes getInvocationHandler throw
        // IllegalArgumentException.
        DataQueryInvocationHandler handler = (DataQueryInvocationHandler) Proxy.getInvocationHandler(dataQuery);
        // Order matters: e.g. orderByProcessDefinitionVersion() followed by desc() must be
        // replayed in that order, since desc applies to the sort chosen just before it.
        for (DataQueryInvocationHandler.QueryCall call : handler.getCalls()) {
            // The method is looked up by name and by the exact recorded parameter types on the
            // engine query interface, so a recorded call must use the same parameter types as that
            // interface.
            Method method = ReflectionUtils.findMethod(queryInterface, call.getName(), call.getParameterTypes());
            if (method == null) {
                throw new UnsupportedOperationException(queryInterface.getSimpleName() + " has no method " + call.getName());
            }
            // Return values are dropped; this works because Flowable query methods change and
            // return the same query object. Any exception thrown by the call is rethrown by
            // ReflectionUtils as an unchecked one.
            ReflectionUtils.invokeMethod(method, query, call.getArgs());
        }
        // The same query object that came in is returned, now carrying every replayed criterion.
        return query;
    }

    protected <T, R> List<R> list(Query<?, T> query, Function<? super T, R> converter) {
        // An empty result gives an empty list; each element is converted in the order the engine
        // returned it.
        return query.list().stream()
                .map(converter)
                .collect(Collectors.toList());
    }

    @Nullable
    protected <T, R> R singleResult(Query<?, T> query, Function<? super T, R> converter) {
        T result = query.singleResult();
        // With no match the converter is not called and null is returned.
        return result != null ? converter.apply(result) : null;
    }
}
