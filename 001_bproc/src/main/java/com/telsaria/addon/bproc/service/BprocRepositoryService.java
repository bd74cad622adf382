package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;

public interface BprocRepositoryService {

    String NAME = "bproc_BprocRepositoryService";

    /**
     * Deploy new version of process definition
     *
     * @param name    of bpmn resource
     * @param content bpmn xml
     */
    void deployProcess(String name, byte[] content);

    /**
     * Same deployment, bound to the given tenant.
     */
    void deployProcess(String name, byte[] content, String tenantId);

    /**
     * The cascade flag is passed with the deployment id and decides how far the deletion reaches.
     */
    void deleteDeployment(String deploymentId, boolean cascade);

    /**
     * Looks up one process definition by its id.
     */
    ProcessDefinitionData getProcessDefinitionById(String id);

    /**
     * Returns the BPMN XML for the process definition id.
     */
    String getBpmnXml(String processDefinitionId);

    /**
     * This method returns a new {@link ProcessDefinitionDataQuery} that can be used to dynamically query process definitions.
     */
    ProcessDefinitionDataQuery createProcessDefinitionDataQuery();


    /**
     * Suspends the process definition.
     *
     * @param processDefinitionId the id of the process definition to suspend
     * @param suspendProcessInstances if true, all the running process instances of the given process definition will also be suspended.
     */
    void suspendProcessDefinitionById(String processDefinitionId, boolean suspendProcessInstances);

    /**
     * Activates the process definition.
     *
     * @param processDefinitionId the id of the process definition to activate
     * @param activateProcessInstances if true, all the running process instances of the given process definition will also be activated.
     */
    void activateProcessDefinitionById(String processDefinitionId, boolean activateProcessInstances);


}
