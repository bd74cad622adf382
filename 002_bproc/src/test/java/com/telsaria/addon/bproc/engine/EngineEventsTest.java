/*
 * Checks that running a one-task process publishes the add-on's Spring events, with converted data
 * entities attached. A listener collects every application event into a list. The test then
 * deploys, starts, claims, unclaims and completes the process, and filters the collected list by
 * event class. User task and activity events are also filtered by the definition key evProc, so
 * events from other processes in the shared context don't change the counts. Process started and
 * completed events pass that key filter untouched.
 */
package com.telsaria.addon.bproc.engine;

import com.telsaria.addon.bproc.events.AbstractActivityEvent;
import com.telsaria.addon.bproc.events.AbstractUserTaskEvent;
import com.telsaria.addon.bproc.events.ActivityCompletedEvent;
import com.telsaria.addon.bproc.events.ActivityStartedEvent;
import com.telsaria.addon.bproc.events.ProcessCompletedEvent;
import com.telsaria.addon.bproc.events.ProcessStartedEvent;
import com.telsaria.addon.bproc.events.UserTaskAssignedEvent;
import com.telsaria.addon.bproc.events.UserTaskCompletedEvent;
import com.telsaria.addon.bproc.events.UserTaskCreatedEvent;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.security.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEvent;

import static org.junit.jupiter.api.Assertions.*;

class EngineEventsTest {

    @Test
    void engineEventsReachSpringListenersWithTheirData() {
        List<ApplicationEvent> events = new ArrayList<>();
        // The listener is registered before deployment and start so the earliest events are
        // captured. It appends in publication order, and the index-based asserts below depend on
        // that order.
        TestContext.get().addApplicationListener(event -> events.add(event));
        User bob = TestContext.createUser("eventBob");
        TestContext.bean(BprocRepositoryService.class).deployProcess("evProc.bpmn20.xml", Bpmn.oneTask("evProc", ""));
        BprocTaskService taskService = TestContext.bean(BprocTaskService.class);

        String id = TestContext.bean(BprocRuntimeService.class).startProcessInstanceByKey("evProc", "ev-1", Map.of()).getId();
        String taskId = taskService.createTaskDataQuery().processInstanceId(id).singleResult().getId();
        // Claim followed by unclaim yields two assignment events: the first names bob, the second
        // has no user and no assignee.
        taskService.claim(taskId, bob);
        taskService.unclaim(taskId);
        taskService.complete(taskId, Map.of());

        ProcessStartedEvent started = only(events, ProcessStartedEvent.class);
        assertEquals("ev-1", started.getProcessInstanceData().getBusinessKey());
        assertEquals("evProc", started.getProcessDefinitionData().getKey());
        assertEquals("Task", only(events, UserTaskCreatedEvent.class).getTaskData().getName());
        List<UserTaskAssignedEvent> assigned = all(events, UserTaskAssignedEvent.class);
        assertEquals(2, assigned.size());
        assertEquals(bob, assigned.get(0).getUser());
        assertNull(assigned.get(1).getUser());
        assertNull(assigned.get(1).getTaskData().getAssignee());
        UserTaskCompletedEvent completed = only(events, UserTaskCompletedEvent.class);
        assertEquals("evProc", completed.getProcessDefinitionData().getKey());
        // Activity ids must arrive in execution order, start then task then end, for both started
        // and completed events.
        assertEquals(List.of("start", "task", "end"), all(events, ActivityStartedEvent.class).stream()
                .map(AbstractActivityEvent::getActivityId).collect(Collectors.toList()));
        assertEquals(List.of("start", "task", "end"), all(events, ActivityCompletedEvent.class).stream()
                .map(AbstractActivityEvent::getActivityId).collect(Collectors.toList()));
        ProcessCompletedEvent processCompleted = only(events, ProcessCompletedEvent.class);
        assertEquals(id, processCompleted.getProcessInstanceData().getId());
        assertEquals("ev-1", processCompleted.getProcessInstanceData().getBusinessKey());
        assertEquals("evProc", processCompleted.getProcessInstanceData().getProcessDefinitionKey());
        // The deployment id must be present and must be the same at start and at completion, so
        // both events point to one deployment.
        assertNotNull(started.getProcessInstanceData().getDeploymentId());
        assertEquals(started.getProcessInstanceData().getDeploymentId(), processCompleted.getProcessInstanceData().getDeploymentId());
        assertEquals("evProc", processCompleted.getProcessDefinitionData().getKey());
    }

    /**
     * Returns events of the given type in collection order. User task and activity events are kept
     * only when their definition key is evProc; every other event type passes both key filters.
     */
    private static <E> List<E> all(List<ApplicationEvent> events, Class<E> type) {
        return events.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(e -> !(e instanceof AbstractUserTaskEvent) || "evProc".equals(((AbstractUserTaskEvent) e).getProcessDefinitionData().getKey()))
                .filter(e -> !(e instanceof AbstractActivityEvent) || "evProc".equals(((AbstractActivityEvent<?>) e).getProcessDefinitionData().getKey()))
                .collect(Collectors.toList());
    }

    /**
     * Fails unless exactly one matching event exists. The failure message is the type's simple
     * name, so a missing or duplicated event names its class.
     */
    private static <E> E only(List<ApplicationEvent> events, Class<E> type) {
        List<E> matching = all(events, type);
        assertEquals(1, matching.size(), type.getSimpleName());
        return matching.get(0);
    }
}
