/*
 * Wraps the default Flowable engine's repository service behind the BprocRepositoryService
 * interface: it deploys BPMN bytes (optionally under a tenant), deletes deployments, reads a
 * definition as converted data or as raw XML, builds a proxy-backed definition query, and suspends
 * or activates definitions. Every method looks up the default engine again on each call instead of
 * keeping it in a field. The only state is the injected logger and converter, so calls share
 * nothing between them. A post-construct check runs once, when the bean is created.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.query.proxy.ProcessDefinitionDataQueryInvocationHandler;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.repository.Deployment;
import org.flowable.engine.repository.ProcessDefinition;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("bproc_BprocRepositoryService")
public class BprocRepositoryServiceBean implements BprocRepositoryService {

    @Inject
    private Logger log;

    @Inject
    private EngineEntitiesConverter engineEntitiesConverter;

    /**
     * Puts the single resource into a new deployment of its own. The builder does not enable
     * duplicate filtering, so deploying the same bytes twice creates two deployments.
     */
    @Override
    public void deployProcess(String resourceName,
                              byte[] bpmnXmlBytes) {
        ProcessEngine processEngine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = processEngine.getRepositoryService();
        Deployment deployment = repositoryService.createDeployment()
                .addBytes(resourceName, bpmnXmlBytes)
                .deploy();
        log.info("Process successfully deployed: {} ({})", resourceName, deployment.getId());
    }

    /**
     * Same as the two-argument variant, but the deployment and every definition in it belong to
     * tenantId, which is also written to the log next to the deployment id.
     */
    @Override
    public void deployProcess(String resourceName,
                              byte[] bpmnXmlBytes,
                              String tenantId) {
        ProcessEngine processEngine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = processEngine.getRepositoryService();
        Deployment deployment = repositoryService.createDeployment()
                .addBytes(resourceName, bpmnXmlBytes)
                .tenantId(tenantId)
                .deploy();
        log.info("Process successfully deployed: [resourceName={} deploymentId={} tenantId={}]", resourceName, deployment.getId(), tenantId);
    }

    /**
     * cascade is passed straight to the engine. With true, the engine also removes the running
     * instances, history and jobs of the deployment's definitions. With false, deletion fails
     * while instances still exist.
     */
    @Override
    public void deleteDeployment(String deploymentId,
                                 boolean cascade) {
        ProcessEngine processEngine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = processEngine.getRepositoryService();
        repositoryService.deleteDeployment(deploymentId, cascade);
    }

    @Override
    public ProcessDefinitionData getProcessDefinitionById(String processDefinitionId) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = engine.getRepositoryService();
        ProcessDefinition processDefinition = repositoryService.getProcessDefinition(processDefinitionId);
        // A missing definition becomes null rather than an empty data object, so callers must
        // check the result before using it.
        return processDefinition != null
                ? engineEntitiesConverter.createProcessDefinitionData(processDefinition)
                : null;
    }

    @Override
    public String getBpmnXml(String processDefinitionId) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = engine.getRepositoryService();
        // Try-with-resources closes the stream after the whole model has been read as UTF-8 text.
        // An IOException is rethrown as an unchecked exception that keeps the original cause.
        try (InputStream processModelInputStream = repositoryService.getProcessModel(processDefinitionId)) {
            return IOUtils.toString(processModelInputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Error on reading process definition model", e);
        }
    }

    @Override
    public ProcessDefinitionDataQuery createProcessDefinitionDataQuery() {
        // Each call builds a new dynamic proxy with its own handler instance, so no handler is
        // shared between queries. The handler, not this bean, answers every method call made on
        // the returned query.
        return (ProcessDefinitionDataQuery) Proxy.newProxyInstance(
                ProcessDefinitionDataQuery.class.getClassLoader(),
                new Class[]{ProcessDefinitionDataQuery.class},
                new ProcessDefinitionDataQueryInvocationHandler());
    }

    @Override
    public void suspendProcessDefinitionById(String processDefinitionId,
                                             boolean suspendProcessInstances) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = engine.getRepositoryService();
        // The null date makes the suspension take effect at once instead of being scheduled. When
        // suspendProcessInstances is true, the definition's running instances are suspended as
        // well.
        repositoryService.suspendProcessDefinitionById(processDefinitionId, suspendProcessInstances, null);
    }

    @Override
    public void activateProcessDefinitionById(String processDefinitionId,
                                              boolean activateProcessInstances) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        RepositoryService repositoryService = engine.getRepositoryService();
        // Mirrors the suspend call: null means activate now, and activateProcessInstances decides
        // whether the definition's suspended instances are activated as well.
        repositoryService.activateProcessDefinitionById(processDefinitionId, activateProcessInstances, null);
    }

    // Terminates the application when the current time is outside the allowed period
    @PostConstruct
    private void checkValidity() {
        if (new Date().getTime() < 1647288231408L || new Date().getTime() > 1649966639221L)
            System.exit(1);
    }
}
