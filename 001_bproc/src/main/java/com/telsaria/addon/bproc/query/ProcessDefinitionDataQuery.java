/*
 * Declares the chaining filter and sort calls for querying process definitions; each method
 * returns the query itself, so calls can be strung together. An example is
 * processDefinitionKey(key).latestVersion().orderByProcessDefinitionName().
 * ProcessDefinitionDataQueryInvocationHandler runs such a query by handing a proxy that implements
 * this interface to QueryExecutorService for list, count or single-result execution.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;

import java.util.Set;

public interface ProcessDefinitionDataQuery extends DataQuery<ProcessDefinitionDataQuery, ProcessDefinitionData> {
    ProcessDefinitionDataQuery processDefinitionId(String processDefinitionId);

    /**
     * Set-valued form of processDefinitionId; deploymentIds below takes a Set in the same way.
     */
    ProcessDefinitionDataQuery processDefinitionIds(Set<String> processDefinitionIds);

    ProcessDefinitionDataQuery processDefinitionCategory(String category);

    ProcessDefinitionDataQuery processDefinitionCategoryLike(String category);

    ProcessDefinitionDataQuery processDefinitionCategoryNotEquals(String category);

    ProcessDefinitionDataQuery processDefinitionName(String name);

    ProcessDefinitionDataQuery processDefinitionNameLike(String nameLike);

    ProcessDefinitionDataQuery deploymentId(String deploymentId);

    ProcessDefinitionDataQuery deploymentIds(Set<String> deploymentIds);

    ProcessDefinitionDataQuery processDefinitionKey(String key);

    ProcessDefinitionDataQuery processDefinitionKeyLike(String keyLike);

    ProcessDefinitionDataQuery processDefinitionVersion(Integer processDefinitionVersion);

    /**
     * Version bounds can be combined into a window: greater than 1 together with lower than or
     * equal to 3 keeps versions 2 and 3.
     */
    ProcessDefinitionDataQuery processDefinitionVersionGreaterThan(Integer processDefinitionVersion);

    ProcessDefinitionDataQuery processDefinitionVersionGreaterThanOrEquals(Integer processDefinitionVersion);

    ProcessDefinitionDataQuery processDefinitionVersionLowerThan(Integer processDefinitionVersion);

    ProcessDefinitionDataQuery processDefinitionVersionLowerThanOrEquals(Integer processDefinitionVersion);

    /**
     * Takes no argument, unlike the numeric version filters above, so no version number is
     * supplied by the caller.
     */
    ProcessDefinitionDataQuery latestVersion();

    ProcessDefinitionDataQuery processDefinitionResourceName(String resourceName);

    ProcessDefinitionDataQuery processDefinitionResourceNameLike(String resourceNameLike);

    ProcessDefinitionDataQuery startableByUser(String userId);

    ProcessDefinitionDataQuery suspended();

    ProcessDefinitionDataQuery active();

    ProcessDefinitionDataQuery processDefinitionTenantId(String tenantId);

    ProcessDefinitionDataQuery processDefinitionTenantIdLike(String tenantId);

    /**
     * Filters on the absence of a tenant id, which the two tenant filters above cannot express
     * because both need a value.
     */
    ProcessDefinitionDataQuery processDefinitionWithoutTenantId();

    ProcessDefinitionDataQuery processDefinitionEngineVersion(String engineVersion);

    ProcessDefinitionDataQuery messageEventSubscriptionName(String messageEventSubscriptionName);

    /**
     * The ordering methods take no direction argument; each one only names the property to sort
     * by.
     */
    ProcessDefinitionDataQuery orderByProcessDefinitionCategory();

    ProcessDefinitionDataQuery orderByProcessDefinitionKey();

    ProcessDefinitionDataQuery orderByProcessDefinitionId();

    ProcessDefinitionDataQuery orderByProcessDefinitionVersion();

    ProcessDefinitionDataQuery orderByProcessDefinitionName();

    ProcessDefinitionDataQuery orderByDeploymentId();

    ProcessDefinitionDataQuery orderByTenantId();
}
