/*
 * Declares filters and orderings over deployed DMN decision tables. Every method returns the query
 * type itself, so filters chain and an ordering can be followed by asc or desc.
 */
package com.telsaria.addon.bproc.query;

import com.telsaria.addon.bproc.entity.DmnDecisionTableData;

import java.util.Set;

/**
 * Fluent query for deployed DMN decision tables.
 */
public interface DmnDecisionTableDataQuery extends DataQuery<DmnDecisionTableDataQuery, DmnDecisionTableData> {
    DmnDecisionTableDataQuery decisionTableId(String decisionTableId);

    /**
     * Set form of decisionTableId, for matching any of several ids in one query.
     */
    DmnDecisionTableDataQuery decisionTableIds(Set<String> decisionTableIds);

    DmnDecisionTableDataQuery decisionTableCategory(String category);

    /**
     * Each Like method takes a pattern instead of an exact value, alongside its exact-match twin.
     */
    DmnDecisionTableDataQuery decisionTableCategoryLike(String categoryLike);

    DmnDecisionTableDataQuery decisionTableName(String name);

    DmnDecisionTableDataQuery decisionTableNameLike(String nameLike);

    DmnDecisionTableDataQuery deploymentId(String deploymentId);

    DmnDecisionTableDataQuery decisionTableKey(String key);

    DmnDecisionTableDataQuery decisionTableKeyLike(String keyLike);

    /**
     * Matches one version number; latestVersion is the separate filter for the newest of each key.
     */
    DmnDecisionTableDataQuery decisionTableVersion(Integer version);

    /**
     * Keeps only the latest version of each key.
     */
    DmnDecisionTableDataQuery latestVersion();

    DmnDecisionTableDataQuery decisionTableResourceName(String resourceName);

    DmnDecisionTableDataQuery decisionTableTenantId(String tenantId);

    DmnDecisionTableDataQuery decisionTableTenantIdLike(String tenantIdLike);

    /**
     * Counterpart of the tenant id filters: selects tables with no tenant.
     */
    DmnDecisionTableDataQuery decisionTableWithoutTenantId();

    DmnDecisionTableDataQuery orderByDecisionTableCategory();

    DmnDecisionTableDataQuery orderByDecisionTableKey();

    DmnDecisionTableDataQuery orderByDecisionTableId();

    DmnDecisionTableDataQuery orderByDecisionTableVersion();

    DmnDecisionTableDataQuery orderByDecisionTableName();

    DmnDecisionTableDataQuery orderByDeploymentId();

    DmnDecisionTableDataQuery orderByTenantId();
}
