package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.DmnDecisionTableDataQuery;

public interface BprocDmnRepositoryService {

    String NAME = "bproc_BprocDmnRepositoryService";

    /**
     * Deploy new version of DMN decision table
     *
     * @param name    of dmn resource
     * @param content dmn xml
     */
    void deployDmnDecisionTable(String name, byte[] content);

    /**
     * Same deployment, bound to the given tenant.
     */
    void deployDmnDecisionTable(String name, byte[] content, String tenantId);

    DmnDecisionTableDataQuery createDmnDecisionTableDataQuery();

    /**
     * Returns the DMN XML for the decision table id.
     */
    String getDmnXml(String decisionTableId);


    void deleteDeployment(String deploymentId);

}
