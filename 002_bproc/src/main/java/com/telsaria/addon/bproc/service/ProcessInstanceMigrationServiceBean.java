/*
 * Moves running process instances of the default engine from one process definition to another
 * through Flowable's migration builder, either all instances of a source definition or a single
 * instance. The same builder also validates such moves without performing them. The target is
 * given either as a definition id or, in the simple variants, as a version number that is combined
 * with the key and tenant of the source. Every operation starts from a fresh builder from
 * createMigrationBuilder, so no settings carry over between calls.
 */
package com.telsaria.addon.bproc.service;

import java.util.List;

import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.migration.ProcessInstanceMigrationBuilder;
import org.flowable.engine.repository.ProcessDefinition;
import org.flowable.engine.runtime.ProcessInstance;
import org.springframework.stereotype.Service;

/**
 * "Diagram definition" is the target process definition; the simple variants find the target by
 * the version of the source's key.
 */
@Service(ProcessInstanceMigrationService.NAME)
public class ProcessInstanceMigrationServiceBean implements ProcessInstanceMigrationService {

    @Override
    public void migrateAllProcessInstances(String sourceProcessDefinitionId, String targetProcessDefinitionId) {
        // The target is set first, then migrateProcessInstances takes the source definition id and
        // moves every instance of that definition.
        createMigrationBuilder()
                .migrateToProcessDefinition(targetProcessDefinitionId)
                .migrateProcessInstances(sourceProcessDefinitionId);
    }

    @Override
    public void migrateSingleProcessInstance(String diagramDefinitionId, String processInstanceId) {
        // Moves only the given instance; other instances of its definition stay where they are.
        createMigrationBuilder()
                .migrateToProcessDefinition(diagramDefinitionId)
                .migrate(processInstanceId);
    }

    @Override
    public void simpleMigrateAllProcessInstances(String sourceProcessDefinitionId, Integer targetDiagramDefinitionVersion) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        // Key and tenant come from the source definition; e.g. source key order at version 3 with
        // target version 5 migrates to order version 5 in the same tenant.
        ProcessDefinition processDefinition = engine.getRepositoryService().getProcessDefinition(sourceProcessDefinitionId);
        createMigrationBuilder()
                .migrateToProcessDefinition(processDefinition.getKey(), targetDiagramDefinitionVersion, processDefinition.getTenantId())
                .migrateProcessInstances(sourceProcessDefinitionId);
    }

    @Override
    public void simpleMigrateSingleProcessInstance(String instanceId, Integer targetDiagramDefinitionVersion) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        // This runtime query finds only a running instance; for an unknown or ended id,
        // singleResult gives null.
        ProcessInstance processInstance = engine.getRuntimeService().createProcessInstanceQuery()
                .processInstanceId(instanceId)
                .singleResult();
        createMigrationBuilder()
                .migrateToProcessDefinition(processInstance.getProcessDefinitionKey(), targetDiagramDefinitionVersion, processInstance.getTenantId())
                .migrate(instanceId);
    }

    @Override
    public List<String> validateMigrationOfProcessInstances(String diagramDefinitionId, String processDefinitionId) {
        // The target comes first and the source definition second, the reverse of
        // migrateAllProcessInstances; the list holds the engine's validation messages and is empty
        // when nothing blocks the migration.
        return createMigrationBuilder()
                .migrateToProcessDefinition(diagramDefinitionId)
                .validateMigrationOfProcessInstances(processDefinitionId)
                .getValidationMessages();
    }

    @Override
    public List<String> validateMigrationOfSingleProcessInstance(String diagramDefinitionId, String processInstanceId) {
        // Checks only the one instance against the target; nothing is migrated.
        return createMigrationBuilder()
                .migrateToProcessDefinition(diagramDefinitionId)
                .validateMigration(processInstanceId)
                .getValidationMessages();
    }

    protected ProcessInstanceMigrationBuilder createMigrationBuilder() {
        // A new builder on every call, so a target set for one operation never leaks into the
        // next.
        return ProcessEngines.getDefaultProcessEngine().getProcessMigrationService().createProcessInstanceMigrationBuilder();
    }
}
