package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.cuba.security.entity.User;

import java.util.Collection;
import java.util.Date;

/**
 * Query for tasks
 */
public interface TaskInfoDataQuery<T extends TaskInfoDataQuery<?, ?>, V extends TaskData>
        extends DataQuery<T, V> {
    /**
     * Only select task with the given id.
     */
    T taskId(String taskId);

    /**
     * Only select task with the given name.
     */
    T taskName(String name);

    /**
     * Only select task with one of the given names.
     */
    T taskNameIn(Collection<String> names);

    /**
     * Only select task with one of the given names. Matching is done ignoring case.
     */
    T taskNameInIgnoreCase(Collection<String> names);

    /**
     * Only selects tasks where its name matches (case sensitive) the given name.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskNameLike(String nameLike);

    /**
     * Only selects tasks where its name matches (case insensitive) the given name.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskNameLikeIgnoreCase(String nameLikeIgnoreCase);

    /**
     * Only select tasks with the given description.
     */
    T taskDescription(String description);

    /**
     * Only selects tasks where its description matches (case sensitive) the given description.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskDescriptionLike(String descriptionLike);

    /**
     * Only selects tasks where its description matches (case insensitive) the given description.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskDescriptionLikeIgnoreCase(String descriptionLikeIgnoreCase);

    /**
     * Only select tasks with the given priority.
     */
    T taskPriority(Integer priority);

    /**
     * Only select tasks with a priority higher or equal than the given priority.
     */
    T taskMinPriority(Integer minPriority);

    /**
     * Only select tasks with a priority lower or equal than the given priority.
     */
    T taskMaxPriority(Integer maxPriority);

    /**
     * Only select tasks with the given assignee.
     */
    T taskAssignee(String assignee);

    /**
     * Only select tasks with the like assignee.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskAssigneeLike(String assigneeLike);

    /**
     * Only select tasks with the like assignee (case-insensitive).
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskAssigneeLikeIgnoreCase(String assigneeLikeIgnoreCase);

    /**
     * Only select tasks with the given assignee.
     */
    T taskAssignee(User user);

    /**
     * Only select tasks for which the given user is a candidate.
     */
    T taskCandidateUser(User user);

    /**
     * Only select tasks that do not have an assignee.
     */
    T taskUnassigned();

    /**
     * Only select tasks that can be performed by the given user, i.e. tasks that have a candidate user set to the given
     * userId or tasks that have an assignee equal to the given userId. This will include both tasks assigned to as well
     * as tasks possibly claimable by the user.
     */
    T taskCandidateOrAssigned(String userId);

    /**
     * Only select tasks with the given owner.
     */
    T taskOwner(String owner);

    /**
     * Only select tasks with the like owner.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskOwnerLike(String ownerLike);

    /**
     * Only select tasks with the like owner (using case-insensitive).
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskOwnerLikeIgnoreCase(String ownerLikeIgnoreCase);

    /**
     * Only select tasks for which the given user is a candidate.
     */
    T taskCandidateUser(String candidateUser);

    /**
     * Only select tasks where the given user is involved.
     */
    T taskInvolvedUser(String involvedUser);

    /**
     * Only select tasks with the given candidate group.
     */
    T taskCandidateGroup(String candidateGroup);

    /**
     * Only select tasks with one of the given candidate groups.
     */
    T taskCandidateGroupIn(Collection<String> groupIds);

    /**
     * Only select tasks with the given tenant id.
     */
    T taskTenantId(String tenantId);

    /**
     * Only select tasks with a tenant id like the given one.
     */
    T taskTenantIdLike(String tenantIdLike);

    /**
     * Only select tasks without a tenant id.
     */
    T taskWithoutTenantId();

    /**
     * Only select tasks for the given process instance.
     */
    T processInstanceId(String processInstanceId);

    /**
     * Only select tasks for the given process instances.
     */
    T processInstanceIdIn(Collection<String> processInstanceIds);

    /**
     * Only select tasks for process instances with the given businessKey.
     */
    T processInstanceBusinessKey(String processInstanceBusinessKey);

    /**
     * Only select tasks for process instances with the like given businessKey.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%.
     */
    T processInstanceBusinessKeyLike(String processInstanceBusinessKeyLike);

    /**
     * Only select tasks for process instances with the like given businessKey (case insensitive).
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%.
     */
    T processInstanceBusinessKeyLikeIgnoreCase(String processInstanceBusinessKeyLikeIgnoreCase);

    /**
     * Only select tasks for the given execution.
     */
    T executionId(String executionId);

    /**
     * Only select tasks which have been created on this date.
     */
    T taskCreatedOn(Date createTime);

    /**
     * Only select tasks which have been created before this date.
     */
    T taskCreatedBefore(Date before);

    /**
     * Only select tasks which have been created after this date.
     */
    T taskCreatedAfter(Date after);

    /**
     * Only select tasks with the given category.
     */
    T taskCategory(String category);

    /**
     * Only select tasks with the given task definition key.
     */
    T taskDefinitionKey(String key);

    /**
     * Only select tasks with the like task definition key.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T taskDefinitionKeyLike(String keyLike);

    /**
     * Only select tasks with the given due date.
     */
    T taskDueDate(Date dueDate);

    /**
     * Only select tasks which have a due date before the given date.
     */
    T taskDueBefore(Date dueBefore);

    /**
     * Only select tasks which have a due date after the given date.
     */
    T taskDueAfter(Date dueAfter);

    /**
     * Only select tasks which do not have a due date.
     */
    T withoutTaskDueDate();

    /**
     * Only select tasks with the given process definition key
     */
    T processDefinitionKey(String processDefinitionKey);

    /**
     * Only select tasks with the like process definition key
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T processDefinitionKeyLike(String processDefinitionKeyLike);

    /**
     * Only selects tasks where its process definition key matches (case insensitive) the given process definition key
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T processDefinitionKeyLikeIgnoreCase(String processDefinitionKeyLikeIgnoreCase);

    /**
     * Only select tasks with the given process definition key in the list of given process definition keys
     */
    T processDefinitionKeyIn(Collection<String> processDefinitionKeys);

    /**
     * Only select tasks with the given process definition id
     */
    T processDefinitionId(String processDefinitionId);

    /**
     * Only selects tasks with the given process definition name.
     */
    T processDefinitionName(String processDefinitionName);

    /**
     * Only selects tasks with the like process definition name.
     * % can be used as wildcard at both ends, e.g. %test%, %test, test%
     */
    T processDefinitionNameLike(String processDefinitionNameLike);

    /**
     * Only select tasks with one of the process categories mentioned
     */
    T processCategoryIn(Collection<String> processCategoryIn);

    /**
     * Only select tasks with process category not among the categories mentioned
     */
    T processCategoryNotIn(Collection<String> processCategoriesNotIn);

    /**
     * Only select tasks with the given deployment id.
     */
    T deploymentId(String deploymentId);

    /**
     * Only select tasks with one of the given deployment ids.
     */
    T deploymentIdIn(Collection<String> deploymentIds);

    /**
     * Only select tasks where the given variable has the given value.
     */
    T taskVariableValueEquals(String variableName, Object variableValue);

    /**
     * Only select tasks for which any variable has the given value.
     * <p>
     * When using this together with task queries such as
     * {@link #processVariableValueEquals(String, Object)}, than a result is returned for which any
     * task or process variable matches the given constraints. To match a set of constraints
     * with only a single variable use an AND clause as follows
     * <p>
     * <pre>
     * <tt>
     *  .or()
     *    .taskVariableValueEquals("var1", "value1")
     *    .taskVariableValueEquals("var1", "value1")
     *  .endOr()
     * </tt>
     * </pre>
     */
    T taskVariableValueEquals(Object variableValue);

    /**
     * Only select tasks where the given variable has the given value, ignoring case.
     */
    T taskVariableValueEqualsIgnoreCase(String variableName, String variableValue);

    /**
     * Only select tasks where the given variable has a different value.
     */
    T taskVariableValueNotEquals(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable has a different value, ignoring case.
     */
    T taskVariableValueNotEqualsIgnoreCase(String variableName, String variableValue);

    /**
     * Only select tasks where the given variable is greater than the given value.
     */
    T taskVariableValueGreaterThan(String name, Object value);

    /**
     * Only select tasks where the given variable is greater than or equals the given value.
     */
    T taskVariableValueGreaterThanOrEqual(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable is less than the given value.
     */
    T taskVariableValueLessThan(String name, Object value);

    /**
     * Only select tasks where the given variable is less than or equals the given value.
     */
    T taskVariableValueLessThanOrEqual(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable (String value) matches the given value. Starts with SQL syntax.
     * e.g. .taskVariableValueLike("myVar", "a value%")
     */
    T taskVariableValueLike(String name, String value);

    /**
     * Only select tasks where the given variable (String value) matches the given value, ignoring case. Starts with SQL syntax.
     * e.g. .taskVariableValueLikeIgnoreCase("myVar", "a value%")
     */
    T taskVariableValueLikeIgnoreCase(String name, String value);

    /**
     * Only select tasks where the given variable has the given value.
     */
    T processVariableValueEquals(String variableName, Object variableValue);

    /**
     * Only select tasks for which any variable has the given value.
     * <p>
     * When using this together with task queries such as {@link #processVariableValueEquals(String, Object)}, than a
     * result is returned for which any task or process variable matches the given constraints. To match a set of
     * constraints with only a single variable use an AND clause as follows
     * <p>
     * <pre>
     * <tt>
     *  .or()
     *    .taskVariableValueEquals("var1", "value1")
     *    .taskVariableValueEquals("var1", "value1")
     *  .endOr()
     * </tt>
     * </pre>
     */
    T processVariableValueEquals(Object variableValue);

    /**
     * Only select tasks where the given variable has the given value, ignoring case.
     */
    T processVariableValueEqualsIgnoreCase(String variableName, String variableValue);

    /**
     * Only select tasks where the given variable has a different value.
     */
    T processVariableValueNotEquals(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable has a different value, ignoring case.
     */
    T processVariableValueNotEqualsIgnoreCase(String variableName, String variableValue);

    /**
     * Only select tasks where the given variable is greater than the given value.
     */
    T processVariableValueGreaterThan(String name, Object value);

    /**
     * Only select tasks where the given variable is greater than or equals the given value.
     */
    T processVariableValueGreaterThanOrEqual(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable is less than the given value.
     */
    T processVariableValueLessThan(String name, Object value);

    /**
     * Only select tasks where the given variable is less than or equals the given value.
     */
    T processVariableValueLessThanOrEqual(String variableName, Object variableValue);

    /**
     * Only select tasks where the given variable (String value) matches the given value. Starts with SQL syntax.
     * e.g. .processVariableValueLike("myVar", "a value%")
     */
    T processVariableValueLike(String name, String value);

    /**
     * Only select tasks where the given variable (String value) matches the given value, ignoring case. Starts with SQL syntax.
     * e.g. .processVariableValueLikeIgnoreCase("myVar", "a value%")
     */
    T processVariableValueLikeIgnoreCase(String name, String value);

    /**
     * Include task local variables in the query result.
     */
    T includeTaskLocalVariables();

    /**
     * Include process variables in the query result.
     */
    T includeProcessVariables();

    /**
     * Configures the query to return the human readable (localized) names for the given locale rather than the
     * names defined in the process definition itself.
     */
    T locale(String locale);

    /**
     * Configures the query to fall back to the process definition name if a human readable (localized) name is not found.
     * When the locale has been set but a name is not found for that locale (or {@link java.util.Locale#getDefault()}),
     * the name of the process definition is returned instead.
     */
    T withLocalizationFallback();

    /**
     * Starts a group of conditions; everything added after this call and before endOr belongs to
     * the group. The examples on taskVariableValueEquals(Object) and
     * processVariableValueEquals(Object) show the shape. Each call must be balanced by exactly one
     * endOr.
     */
    T or();

    /**
     * Closes the group most recently opened by or; conditions added afterwards are outside the
     * group.
     */
    T endOr();

    /**
     * Ordering methods return the query just like the filters, so they chain in the same
     * expression. None of them takes a direction argument.
     */
    T orderByTaskId();

    /**
     * Sorts on the name value matched by taskName, taskNameIn and the taskNameLike filters.
     */
    T orderByTaskName();

    /**
     * Sorts on the description value matched by taskDescription and the taskDescriptionLike
     * filters.
     */
    T orderByTaskDescription();

    /**
     * Priority is the Integer compared by taskPriority, taskMinPriority and taskMaxPriority. With
     * a minimum of 3 and a maximum of 5, tasks of priority 3, 4 and 5 are selected, since both
     * bounds are inclusive.
     */
    T orderByTaskPriority();

    /**
     * Sorts on the assignee value matched by the taskAssignee filters. Tasks selected by
     * taskUnassigned have no assignee to sort on.
     */
    T orderByTaskAssignee();

    /**
     * Create time is the value also filtered by taskCreatedOn, taskCreatedBefore and
     * taskCreatedAfter.
     */
    T orderByTaskCreateTime();

    /**
     * Sorts on the value matched by processInstanceId and processInstanceIdIn.
     */
    T orderByProcessInstanceId();

    /**
     * Sorts on the value matched by executionId.
     */
    T orderByExecutionId();

    /**
     * Sorts on the value matched by processDefinitionId.
     */
    T orderByProcessDefinitionId();

    /**
     * Sorts on the due date filtered by taskDueDate, taskDueBefore and taskDueAfter. Tasks without
     * a due date can be placed explicitly with orderByDueDateNullsFirst or
     * orderByDueDateNullsLast.
     */
    T orderByTaskDueDate();

    /**
     * Sorts on the owner value matched by taskOwner and the taskOwnerLike filters.
     */
    T orderByTaskOwner();

    /**
     * Sorts on the key matched by taskDefinitionKey and taskDefinitionKeyLike.
     */
    T orderByTaskDefinitionKey();

    /**
     * Sorts on the tenant id matched by taskTenantId and taskTenantIdLike. Tasks selected by
     * taskWithoutTenantId carry no tenant id.
     */
    T orderByTenantId();

    /**
     * Orders by due date like {@link #orderByTaskDueDate()}, placing tasks without a due date first.
     */
    T orderByDueDateNullsFirst();

    /**
     * Orders by due date like {@link #orderByTaskDueDate()}, placing tasks without a due date last.
     */
    T orderByDueDateNullsLast();
}
