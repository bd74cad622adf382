/*
 * Migrates process instances to another process definition, either every instance of a source
 * definition or a single instance, and validates such migrations beforehand. The simple variants
 * take a target version number rather than a definition id, and the validation methods return
 * lists of strings.
 */
package com.telsaria.addon.bproc.service;

import java.util.List;

public interface ProcessInstanceMigrationService {

    String NAME = "bproc_ProcessInstanceMigrationService";

    void migrateAllProcessInstances(String sourceProcessDefinitionId, String targetProcessDefinitionId);

    void migrateSingleProcessInstance(String diagramDefinitionId, String processInstanceId);

    void simpleMigrateAllProcessInstances(String sourceProcessDefinitionId, Integer targetDiagramDefinitionVersion);

    void simpleMigrateSingleProcessInstance(String instanceId, Integer targetDiagramDefinitionVersion);

    List<String> validateMigrationOfProcessInstances(String diagramDefinitionId, String processDefinitionId);

    List<String> validateMigrationOfSingleProcessInstance(String diagramDefinitionId, String processInstanceId);
}
