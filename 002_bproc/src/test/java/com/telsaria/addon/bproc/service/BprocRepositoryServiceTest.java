/*
 * Checks the repository service's deploy, query, read, suspend, activate and delete operations on
 * process definitions. It also checks that singleResult over several matching rows surfaces the
 * engine's exception. Deploying the same resource twice produces a second version of the key, and
 * both tests rely on that.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.util.List;
import java.util.stream.Collectors;

import org.flowable.common.engine.api.FlowableException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BprocRepositoryServiceTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);

    @Test
    void deployListReadSuspendActivateAndDelete() {
        repositoryService.deployProcess("repoA.bpmn20.xml", Bpmn.oneTask("repoA", ""));
        // The second identical deployment makes repoA version 2, so latestVersion below keeps only
        // that one.
        repositoryService.deployProcess("repoA.bpmn20.xml", Bpmn.oneTask("repoA", ""));
        repositoryService.deployProcess("repoB.bpmn20.xml", Bpmn.oneTask("repoB", ""), "tenant1");

        List<ProcessDefinitionData> latest = repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKeyLike("repo%")
                .latestVersion()
                .orderByProcessDefinitionKey().desc()
                .list();
        // Descending key order puts repoB first. repoA was deployed without a tenant, and the
        // expected text leaves its tenant part blank.
        assertEquals(List.of("repoB:1:tenant1", "repoA:2:"), latest.stream()
                .map(d -> d.getKey() + ":" + d.getVersion() + ":" + d.getTenantId())
                .collect(Collectors.toList()));
        // Both versions of repoA match here, because this query has no latestVersion filter.
        assertEquals(2, repositoryService.createProcessDefinitionDataQuery().processDefinitionNameLike("repoA%").count());

        String id = latest.get(1).getId();
        assertEquals("repoA", repositoryService.getProcessDefinitionById(id).getName());
        assertTrue(repositoryService.getBpmnXml(id).contains("<process id=\"repoA\""));

        // Suspend and activate are each checked by re-reading the definition, not by the call's
        // result.
        repositoryService.suspendProcessDefinitionById(id, true);
        assertTrue(repositoryService.getProcessDefinitionById(id).getSuspended());
        repositoryService.activateProcessDefinitionById(id, true);
        assertFalse(repositoryService.getProcessDefinitionById(id).getSuspended());

        // Deleting the version-2 deployment leaves only version 1 of repoA, hence a count of 1.
        repositoryService.deleteDeployment(latest.get(1).getDeploymentId(), true);
        assertEquals(1, repositoryService.createProcessDefinitionDataQuery().processDefinitionKey("repoA").count());
    }

    @Test
    void singleResultOverSeveralRowsFailsWithTheEngineException() {
        repositoryService.deployProcess("twice.bpmn20.xml", Bpmn.oneTask("twice", ""));
        repositoryService.deployProcess("twice.bpmn20.xml", Bpmn.oneTask("twice", ""));

        // Two versions share the key, so singleResult finds two rows and must throw
        // FlowableException.
        assertThrows(FlowableException.class, () -> repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey("twice")
                .singleResult());
    }
}
