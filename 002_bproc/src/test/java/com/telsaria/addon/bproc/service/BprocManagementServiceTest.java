/*
 * Exercises the dead-letter job operations of the management service on a process whose
 * asynchronous service task fails on purpose. Two instances are started with failing set to true,
 * and a polling helper waits until each one's job lands in the dead letters. The first job is
 * read, its stack trace checked, and it is moved back to executable after the variable is flipped,
 * so the retry succeeds and the instance ends. The second job is deleted outright.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BprocManagementServiceTest {

    // the async service task fails while "failing" is true; with one try it goes straight to the dead letters
    static final byte[] BPMN = Bpmn.process("failingProcess", "Failing process", """
            <startEvent id="start"/>
            <sequenceFlow id="f1" sourceRef="start" targetRef="call"/>
            <serviceTask id="call" flowable:async="true" flowable:expression="${failing ? missingBean.call() : true}">
              <extensionElements><flowable:failedJobRetryTimeCycle>R1/PT1S</flowable:failedJobRetryTimeCycle></extensionElements>
            </serviceTask>
            <sequenceFlow id="f2" sourceRef="call" targetRef="end"/>
            <endEvent id="end"/>
            """);

    BprocManagementService managementService = TestContext.bean(BprocManagementService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);

    @Test
    void failedJobIsListedReadMovedBackAndRunOrDeleted() throws InterruptedException {
        TestContext.bean(BprocRepositoryService.class).deployProcess("failingProcess.bpmn20.xml", BPMN);
        ProcessInstanceData moved = runtimeService.startProcessInstanceByKey("failingProcess", Map.of("failing", true));
        ProcessInstanceData deleted = runtimeService.startProcessInstanceByKey("failingProcess", Map.of("failing", true));

        JobData job = awaitDeadLetterJob(moved.getId());
        assertEquals("call", job.getElementId());
        // The stack trace names missingBean because the expression only reaches that unresolved
        // bean while failing is true.
        assertTrue(managementService.getDeadLetterJobExceptionStacktrace(job.getId()).contains("missingBean"));

        // The variable must be cleared before the move; otherwise the re-run job would hit
        // missingBean again and go back to the dead letters.
        runtimeService.setVariable(moved.getId(), "failing", false);
        JobData executableJob = managementService.moveDeadLetterJobToExecutableJob(job.getId());
        assertEquals(moved.getId(), executableJob.getProcessInstanceId());
        // The instance leaves the runtime query only after the async job has run and reached the
        // end event, so this polls instead of asserting at once.
        await(() -> runtimeService.createProcessInstanceDataQuery().processInstanceId(moved.getId()).count() == 0);

        JobData otherJob = awaitDeadLetterJob(deleted.getId());
        managementService.deleteDeadLetterJob(otherJob.getId());
        assertEquals(0, managementService.createDeadLetterJobDataQuery().processInstanceId(deleted.getId()).count());
    }

    /**
     * Waits until exactly one dead-letter job exists for the instance, so the singleResult that
     * follows has exactly one row to return.
     */
    JobData awaitDeadLetterJob(String processInstanceId) throws InterruptedException {
        await(() -> managementService.createDeadLetterJobDataQuery().processInstanceId(processInstanceId).count() == 1);
        return managementService.createDeadLetterJobDataQuery().processInstanceId(processInstanceId).singleResult();
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 seconds in all, and stops early once the
     * condition holds. The final assert evaluates it again, so a condition still false after the
     * last sleep fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
