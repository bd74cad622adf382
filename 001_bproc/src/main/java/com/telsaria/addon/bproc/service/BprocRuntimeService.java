package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.addon.bproc.query.ExecutionDataQuery;
import com.telsaria.addon.bproc.query.ProcessInstanceDataQuery;

import java.util.Map;

/**
 * Runtime operations on process instances and executions. Each variable accessor comes in two
 * forms: the plain one also reaches parent scopes, while the Local one reads or writes only the
 * given execution. Unknown execution ids raise CubaBprocException.
 */
public interface BprocRuntimeService {

    String NAME = "bproc_BprocRuntimeService";

    /**
     * Creates a new process instance in the specified process definition and the provided {@link ProcessDefinitionData}.
     *
     * @param processDefinitionId process definition id
     * @param businessKey         process business key
     * @param processVariables    variables to set as execution local variables on the process instance root
     */
    ProcessInstanceData startProcessInstanceById(String processDefinitionId, String businessKey, Map<String, Object> processVariables);

    /**
     * Same start, without a business key.
     */
    ProcessInstanceData startProcessInstanceById(String processDefinitionId, Map<String, Object> processVariables);

    /**
     * Creates a new process instance in the specified process definition and the provided {@link ProcessDefinitionData},
     * A process is created by key of a process definition, the 'latest' version of the process definition will be used.
     *
     * @param processDefinitionKey process definition key
     * @param businessKey          process business key
     * @param processVariables     variables to set as execution local variables on the process instance root
     */
    ProcessInstanceData startProcessInstanceByKey(String processDefinitionKey, String businessKey, Map<String, Object> processVariables);

    /**
     * Same start by key, without a business key; the latest version of the definition is used.
     */
    ProcessInstanceData startProcessInstanceByKey(String processDefinitionKey, Map<String, Object> processVariables);

    /**
     * Returns the variables for the given execution.
     * Optionally, variables can be fetched from parent executions.
     *
     * @param executionId id of the execution to get variables for.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @return the variables for the given execution.
     * @throws CubaBprocException if one of the given execution does not exist.
     */
    Map<String, Object> getVariables(String executionId);

    /**
     * Returns local variables for the given execution.
     *
     * @param executionId id of the execution to get variables for.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @return the local variables for the given execution.
     * @throws CubaBprocException if one of the given executions does not exist.
     */
    Map<String, Object> getVariablesLocal(String executionId);

    /**
     * Returns the variable value for the given execution.
     * Optionally, variables can be fetched from parent executions.
     *
     * @param executionId  id of the execution to get the variable for.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variableName name of variable to get the value for. Cannot be null.
     * @return the variable value or null if the variable is undefined or if the variable value is null.
     * @throws CubaBprocException if one of the given executions does not exist.
     */
    Object getVariable(String executionId, String variableName);

    /**
     * Returns the local variable value for the given execution.
     *
     * @param executionId  id of the execution to get the variable for.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variableName name of variable to get the value for. Cannot be null.
     * @return the variable value of null if the variable value is null.
     * @throws CubaBprocException                          if there is no variable value with the given name local to the given execution.
     * @throws CubaBprocException if one of the given executions does not exist.
     */
    Object getVariableLocal(String executionId, String variableName);

    /**
     * Returns the runtime variable instances for the given execution.
     * Optionally, variables can be fetched from parent executions.
     *
     * @param executionId id of the execution to get variables for.  Cannot be null and must be corresponding {@link ExecutionData} exists.
     * @return the {@link VariableInstanceData} for the given execution.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    Map<String, VariableInstanceData> getVariableInstances(String executionId);

    /**
     * Returns local variables for the given execution.
     *
     * @param executionId id of the execution to get variables for.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @return the local {@link VariableInstanceData} for the given execution.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    Map<String, VariableInstanceData> getVariableInstancesLocal(String executionId);

    /**
     * Sets the value for a variable. When retrieving the variable value again (by using any of the {@link #getVariable},
     * {@link #getVariableLocal} methods, the given value will be returned.
     * <p>
     * The variable value is inserted on the highest scope possible for each variable: when a variable
     * with the same name is already defined in a higher scope, the new value is set to this variable. If a variable with the same name in the same scope
     * does not exist, a new variable is created in the current scope. This means that when setting a variable on the right level, this is the same as
     * creating it locally (because this always happens on the correct level).
     * <p>
     * If there are multiple executions in the same execution tree, see {@link #setVariableLocal} for details on how variables are propagated.
     *
     * @param executionId  id of the execution to set the variable on.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variableName name of variable to set. Cannot be null.
     * @param value        the value of the variable. Can be null. Can be any serializable object.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    void setVariable(String executionId, String variableName, Object value);

    /**
     * Sets the variable for the execution.
     * <p>
     * The variable will be created and initialized in the passed in execution
     *
     * @param executionId  id of the execution to set the variable local on.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variableName name of variable to set. Cannot be null.
     * @param value        the value of the variable. Can be null. Can be any serializable object.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    void setVariableLocal(String executionId, String variableName, Object value);

    /**
     * Sets all variables for the given execution. If a variable already exists, it will be overridden.
     * When retrieving the variable value again (by using any of the {@link #getVariable}, {@link #getVariableLocal}, {@link #getVariables}, {@link #getVariablesLocal} methods
     * the given value will be returned.
     * <p>
     * Overwriting variable values only happens for variables defined at exactly the given execution. Variables with the same
     * name in a parent scope of the execution tree are not changed. All variables that can not be found on the given
     * execution are created 'on' the given execution (that is, locally in the context of the execution). See {@link #setVariableLocal} for details on how variables are propagated.
     *
     * @param executionId id of the execution to set the variable on.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variables   the variables to be set. Cannot be null.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    void setVariables(String executionId, Map<String, ? extends Object> variables);

    /**
     * Sets all variables for the given execution. If a variable already exists locally on the given execution, it will be overridden.
     * When retrieving the variable value again (by using any of the {@link #getVariable}, {@link #getVariableLocal}, {@link #getVariables}, {@link #getVariablesLocal} methods)
     * the given value will be returned.
     * <p>
     * Overwriting variable values only happens for variables defined at exactly the given execution. Variables with the same
     * name in a parent scope of the execution tree are not changed. All variables that can not be found on the given
     * execution are created 'on' the given execution (that is, locally in the context of the execution). See {@link #setVariableLocal} for details on how variables are propagated.
     *
     * @param executionId id of the execution to set the variable on.  Cannot be null and the corresponding {@link ExecutionData} must exist.
     * @param variables   the variables to be set. Cannot be null.
     * @throws CubaBprocException if one of the given {@link ExecutionData} does not exist.
     */
    void setVariablesLocal(String executionId, Map<String, ? extends Object> variables);

    /**
     * Removes an existing variable from the first scope (starting the the execution and following parents).
     * Does nothing when no such variable is found.
     * <p>
     * If there are multiple executions in the same execution tree, see {@link #setVariableLocal} for details on how variables are propagated.
     *
     * @param executionId  the id of the execution whose variable should be removed
     * @param variableName name of variable to remove. Cannot be null.
     * @throws CubaBprocException if the corresponding {@link ExecutionData} does not exist.
     */
    void removeVariable(String executionId, String variableName);

    /**
     * Removes an existing local variable from the given execution. Does nothing when no such variable is found.
     *
     * @param executionId  the id of the execution whose variable should be removed
     * @param variableName name of variable to remove. Cannot be null.
     * @throws CubaBprocException if the corresponding {@link ExecutionData} does not exist.
     */
    void removeVariableLocal(String executionId, String variableName);

    /**
     * Delete the given process instance.
     * If no process instance exists with the given id, an {@link CubaBprocException} is thrown.
     *
     * @param processInstanceId id of process instance that should be deleted.
     * @throws CubaBprocException if no such process instance could be found.
     */
    void deleteProcessInstance(String processInstanceId, String deleteReason);

    /**
     * Suspends the process instance with the given id
     * If no such process instance exists, an {@link CubaBprocException} is thrown.
     *
     * @param processInstanceId id of process instance that should be suspended.
     * @throws CubaBprocException if no such process instance could be found.
     */
    void suspendProcessInstance(String processInstanceId);

    /**
     * This method Activates the process instance with the given id.
     * If no such process instance exists, an {@link CubaBprocException} is thrown.
     *
     * @param processInstanceId id of the process instance that should be activated.
     * @throws CubaBprocException if no such process instance could be found.
     */
    void activateProcessInstance(String processInstanceId);

    /**
     * This method returns a new {@link ProcessInstanceDataQuery} which can be used to dynamically query for process instances.
     *
     * @return a new {@link ProcessInstanceDataQuery} query instance
     */
    ProcessInstanceDataQuery createProcessInstanceDataQuery();

    /**
     * This method returns a new {@link ExecutionDataQuery} which can be used to dynamically query for executions.
     * Executions are the 'tokens' that traverse the real BPMN 2.0 process model.
     * They always point to a single active activity of the process, or to multiple ones when parallel behavior is used.
     *
     * @return a new {@link ExecutionDataQuery} query instance
     */
    ExecutionDataQuery createExecutionDataQuery();

    /**
     * Evaluates an expression in the context of the given execution and returns the result
     *
     * @param executionId id of the execution
     * @param expression  a {@link String} containing the expression that will be evaluated
     * @return the result of the expression execution
     * @throws CubaBprocException if the corresponding {@link ExecutionData} does not exist.
     */
    Object evaluateExpression(String executionId, String expression);
}
