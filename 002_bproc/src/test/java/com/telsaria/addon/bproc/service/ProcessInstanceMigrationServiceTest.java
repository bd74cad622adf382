package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProcessInstanceMigrationServiceTest {

    static final String BPMN = """
            <definitions xmlns="http://www.omg.org/spec/BPMN/20100524/MODEL" targetNamespace="test">
              <process id="%s" isExecutable="true">
                <startEvent id="start"/>
                <sequenceFlow id="f1" sourceRef="start" targetRef="check"/>
                <userTask id="check" name="%s"/>
                <sequenceFlow id="f2" sourceRef="check" targetRef="end"/>
                <endEvent id="end"/>
              </process>
            </definitions>""";

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    ProcessInstanceMigrationService migrationService = TestContext.bean(ProcessInstanceMigrationService.class);

    @Test
    void runningInstanceIsMigratedToNewVersionAfterValidation() {
        ProcessDefinitionData first = deploy("migratedProcess", "Check");
        ProcessInstanceData processInstance = runtimeService.startProcessInstanceById(first.getId(), Map.of());
        ProcessDefinitionData second = deploy("migratedProcess", "Check again");

        assertTrue(migrationService.validateMigrationOfSingleProcessInstance(second.getId(), processInstance.getId()).isEmpty());
        migrationService.migrateSingleProcessInstance(second.getId(), processInstance.getId());

        assertEquals(second.getId(), definitionOf(processInstance));
    }

    @Test
    void instanceIsMigratedByVersion() {
        ProcessDefinitionData first = deploy("versionedProcess", "Check");
        ProcessInstanceData processInstance = runtimeService.startProcessInstanceById(first.getId(), Map.of());
        deploy("versionedProcess", "Check again");

        migrationService.simpleMigrateSingleProcessInstance(processInstance.getId(), 2);

        assertEquals(2, repositoryService.getProcessDefinitionById(definitionOf(processInstance)).getVersion());
    }

    ProcessDefinitionData deploy(String key, String taskName) {
        repositoryService.deployProcess(key + ".bpmn20.xml", String.format(BPMN, key, taskName).getBytes(StandardCharsets.UTF_8));
        return repositoryService.createProcessDefinitionDataQuery().processDefinitionKey(key).latestVersion().singleResult();
    }

    String definitionOf(ProcessInstanceData processInstance) {
        return runtimeService.createProcessInstanceDataQuery().processInstanceId(processInstance.getId()).singleResult().getProcessDefinitionId();
    }
}
