/*
 * Drives one process instance from start to end through the runtime and task services, then checks
 * that the history service reports it through four separate queries: finished instances, tasks,
 * activity instances and variables. Each history query filters by the id of the instance started
 * here. The checks only hold once the single user task is completed and the instance has ended.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;
import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BprocHistoricServiceTest {

    @Test
    void endedProcessIsListedWithItsTasksActivitiesAndVariables() {
        TestContext.bean(BprocRepositoryService.class).deployProcess("historyProcess.bpmn20.xml", Bpmn.oneTask("historyProcess", ""));
        ProcessInstanceData processInstance = TestContext.bean(BprocRuntimeService.class)
                .startProcessInstanceByKey("historyProcess", Map.of("amount", 5L));
        BprocTaskService taskService = TestContext.bean(BprocTaskService.class);
        TaskData task = taskService.createTaskDataQuery().processInstanceId(processInstance.getId()).singleResult();
        // Completing the only user task ends the instance, which is what puts it in the finished()
        // query below and gives it an end time.
        taskService.complete(task.getId(), new HashMap<>());

        BprocHistoricService historicService = TestContext.bean(BprocHistoricService.class);
        // Sorting by start time descending and taking the first row picks the newest finished
        // instance of this key, even if other finished instances with the same key exist.
        ProcessInstanceData historicInstance = historicService.createHistoricProcessInstanceDataQuery()
                .processDefinitionKey("historyProcess")
                .finished()
                .orderByProcessInstanceStartTime().desc()
                .list().get(0);
        assertEquals(processInstance.getId(), historicInstance.getId());
        assertNotNull(historicInstance.getEndTime());

        TaskData historicTask = historicService.createHistoricTaskDataQuery()
                .processInstanceId(processInstance.getId())
                .singleResult();
        assertEquals("Task", historicTask.getName());

        List<String> activityIds = historicService.createHistoricActivityInstanceDataQuery()
                .processInstanceId(processInstance.getId())
                .orderByHistoricActivityInstanceStartTime().asc()
                .list().stream().map(HistoricActivityInstanceData::getActivityId).collect(Collectors.toList());
        // containsAll rather than equals still passes if the history records activity entries
        // besides these three; the full list is passed as the failure message.
        assertTrue(activityIds.containsAll(List.of("start", "task", "end")), activityIds.toString());

        HistoricVariableInstanceData variable = historicService.createHistoricVariableInstanceDataQuery()
                .processInstanceId(processInstance.getId())
                .singleResult();
        assertEquals("amount", variable.getVariableName());
        // The value went in as a Long in the start map, so it must come back as 5L rather than an
        // Integer.
        assertEquals(5L, variable.getValue());
    }
}
