/*
 * Starts instances of two processes that share business keys, then finishes one of them by
 * completing its only task. The test filters the browse by process, state and business key and
 * compares the rows after each filter. rows reduces each row to its business key and whether an
 * end time is shown, sorted so grid order does not matter.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.TextField;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.telsaria.addon.bproc.web.screens.processinstance.InstanceScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ProcessInstanceBrowseTest {

    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);

    @Test
    void listsRunningFinishedAndAllInstancesByProcessAndBusinessKey() {
        BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
        repositoryService.deployProcess("listed.bpmn20.xml", Bpmn.oneTask("listedProcess", ""));
        repositoryService.deployProcess("other.bpmn20.xml", Bpmn.oneTask("otherListedProcess", ""));
        runtimeService.startProcessInstanceByKey("listedProcess", "order-1", Map.of());
        runtimeService.startProcessInstanceByKey("listedProcess", "order-2", Map.of());
        // Same business key as an instance of listedProcess, so it must never appear when the
        // filter picks listedProcess; this checks filtering by process and not only by business
        // key.
        runtimeService.startProcessInstanceByKey("otherListedProcess", "order-1", Map.of());
        ProcessInstanceData finished = runtimeService.startProcessInstanceByKey("listedProcess", "order-1", Map.of());
        BprocTaskService taskService = TestContext.bean(BprocTaskService.class);
        // The process has a single user task, so completing it ends the instance and gives it an
        // end time; singleResult requires exactly that one task.
        taskService.complete(taskService.createTaskDataQuery().processInstanceId(finished.getId()).singleResult().getId(), Map.of());

        ProcessInstanceBrowse browse = openBrowse();
        DataGrid<ProcessInstanceData> grid = get(browse, "processInstancesTable");
        // Before any filter is applied, the grid is empty.
        assertEquals(List.of(), rows(grid));

        filter(browse, "listedProcess", "Unfinished");
        assertEquals(List.of("order-1 running", "order-2 running"), rows(grid));

        filter(browse, "listedProcess", "Finished");
        assertEquals(List.of("order-1 ended"), rows(grid));

        filter(browse, "listedProcess", null);
        // With the state cleared, both the ended and the running instances of listedProcess are
        // listed.
        assertEquals(List.of("order-1 ended", "order-1 running", "order-2 running"), rows(grid));

        ((TextField<String>) get(browse, "businessKeyField")).typeText("order-1");
        // filter only sets the two lookups, so the business key typed above stays in force for
        // this and the next filter call.
        filter(browse, "listedProcess", null);
        assertEquals(List.of("order-1 ended", "order-1 running"), rows(grid));
        filter(browse, "listedProcess", "Unfinished");
        assertEquals(List.of("order-1 running"), rows(grid));
    }

    /** The rows as a person reads them: business key, and whether an end time shows; sorted. */
    List<String> rows(DataGrid<ProcessInstanceData> grid) {
        // An empty endTime cell reads as running, for example "order-2 running"; any end time
        // reads as ended.
        return grid.getRows().stream()
                .map(i -> grid.getCellText(i, "businessKey") + (grid.getCellText(i, "endTime").isEmpty() ? " running" : " ended"))
                .sorted()
                .collect(Collectors.toList());
    }
}
