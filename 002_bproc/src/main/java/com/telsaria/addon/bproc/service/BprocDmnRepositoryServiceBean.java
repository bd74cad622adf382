/*
 * Deploys, reads and deletes DMN decision tables through the DMN repository service of the default
 * process engine, and builds decision-table queries as recording proxies. Every method fetches
 * that service afresh through getDmnRepositoryService, so nothing is held between calls.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.DmnDecisionTableDataQuery;
import com.telsaria.addon.bproc.query.proxy.DmnDecisionTableDataQueryInvocationHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.flowable.dmn.api.DmnDeployment;
import org.flowable.dmn.api.DmnRepositoryService;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.impl.util.EngineServiceUtil;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service(BprocDmnRepositoryService.NAME)
public class BprocDmnRepositoryServiceBean implements BprocDmnRepositoryService {

    @Inject
    protected Logger log;

    @Override
    public void deployDmnDecisionTable(String name, byte[] content) {
        // The name becomes the resource name inside the new deployment. The log line is written
        // only after deploy returns, so a failed deployment logs nothing here and its exception
        // reaches the caller.
        DmnDeployment deployment = getDmnRepositoryService().createDeployment()
                .addDmnBytes(name, content)
                .deploy();
        log.info("Decision table successfully deployed: {} ({})", name, deployment.getId());
    }

    @Override
    public void deployDmnDecisionTable(String name, byte[] content, String tenantId) {
        // Same as the two-argument form, except that the deployment is assigned to the given
        // tenant.
        DmnDeployment deployment = getDmnRepositoryService().createDeployment()
                .addDmnBytes(name, content)
                .tenantId(tenantId)
                .deploy();
        log.info("Decision table successfully deployed: [resourceName={} deploymentId={} tenantId={}]", name, deployment.getId(), tenantId);
    }

    @Override
    public DmnDecisionTableDataQuery createDmnDecisionTableDataQuery() {
        // Each call gets a fresh handler, so the recorded filters of separate queries stay apart.
        return (DmnDecisionTableDataQuery) Proxy.newProxyInstance(DmnDecisionTableDataQuery.class.getClassLoader(),
                new Class[]{DmnDecisionTableDataQuery.class},
                new DmnDecisionTableDataQueryInvocationHandler());
    }

    @Override
    public String getDmnXml(String decisionTableId) {
        // try-with-resources closes the stream even when reading fails, and the content is read as
        // UTF-8.
        try (InputStream dmnInputStream = getDmnRepositoryService().getDmnResource(decisionTableId)) {
            return IOUtils.toString(dmnInputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An IOException while reading is rethrown unchecked, with the original as its cause.
            throw new RuntimeException("Error on reading decision table model", e);
        }
    }

    @Override
    public void deleteDeployment(String deploymentId) {
        getDmnRepositoryService().deleteDeployment(deploymentId);
    }

    protected DmnRepositoryService getDmnRepositoryService() {
        // Looked up on every call from the default engine's configuration, so the DMN engine must
        // be configured together with it.
        return EngineServiceUtil.getDmnRepositoryService(ProcessEngines.getDefaultProcessEngine().getProcessEngineConfiguration());
    }
}
