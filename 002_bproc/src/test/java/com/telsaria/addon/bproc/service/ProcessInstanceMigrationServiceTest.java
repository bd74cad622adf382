/*
 * Migrates a running instance between two versions of the same one-task process, forward and back.
 * It does this first by definition id with a validation step, then by version number. Each test
 * deploys a key, starts an instance on version 1 and deploys again to make version 2, so the
 * instance stays on version 1 until it is migrated.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessInstanceMigrationServiceTest {

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    ProcessInstanceMigrationService migrationService = TestContext.bean(ProcessInstanceMigrationService.class);

    @Test
    void runningInstancesAreMigratedToAnotherDefinitionAfterValidation() {
        ProcessDefinitionData first = deploy("migratedProcess");
        ProcessInstanceData processInstance = runtimeService.startProcessInstanceById(first.getId(), Map.of());
        ProcessDefinitionData second = deploy("migratedProcess");

        // An empty result means validation found no problems. The ids are passed in the reverse
        // order from migrateAllProcessInstances on the next line.
        assertTrue(migrationService.validateMigrationOfProcessInstances(second.getId(), first.getId()).isEmpty());
        migrationService.migrateAllProcessInstances(first.getId(), second.getId());
        assertEquals(second.getId(), definitionOf(processInstance));

        assertTrue(migrationService.validateMigrationOfSingleProcessInstance(first.getId(), processInstance.getId()).isEmpty());
        // This moves the instance back to the first definition, as the next assertion checks.
        migrationService.migrateSingleProcessInstance(first.getId(), processInstance.getId());
        assertEquals(first.getId(), definitionOf(processInstance));
    }

    @Test
    void runningInstancesAreMigratedByVersion() {
        ProcessDefinitionData first = deploy("versionedProcess");
        ProcessInstanceData processInstance = runtimeService.startProcessInstanceById(first.getId(), Map.of());
        ProcessDefinitionData second = deploy("versionedProcess");

        // The target is named by version number 2 instead of an id, and the instance moves from
        // first's definition to second's.
        migrationService.simpleMigrateAllProcessInstances(first.getId(), 2);
        assertEquals(second.getId(), definitionOf(processInstance));

        // Version 1 brings the instance back to first's definition.
        migrationService.simpleMigrateSingleProcessInstance(processInstance.getId(), 1);
        assertEquals(first.getId(), definitionOf(processInstance));
    }

    /**
     * Deploys one more version and returns the latest definition for the key, which is the one
     * just deployed.
     */
    ProcessDefinitionData deploy(String key) {
        repositoryService.deployProcess(key + ".bpmn20.xml", Bpmn.oneTask(key, ""));
        return repositoryService.createProcessDefinitionDataQuery().processDefinitionKey(key).latestVersion().singleResult();
    }

    /**
     * Queries the instance again so that the definition id reflects any migration since it
     * started.
     */
    String definitionOf(ProcessInstanceData processInstance) {
        return runtimeService.createProcessInstanceDataQuery().processInstanceId(processInstance.getId()).singleResult().getProcessDefinitionId();
    }
}
