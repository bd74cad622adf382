/*
 * Wraps the default Flowable engine's dead-letter job operations: reading a failed job's stack
 * trace, moving the job back to the executable jobs, deleting it, and creating a query proxy whose
 * calls are later run against the engine. Every method looks up the default engine through
 * ProcessEngines on each call and keeps no state of its own, so the methods may be called in any
 * order. A job id that the engine has no dead-letter job for is handled only by the engine calls
 * themselves.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.query.DeadLetterJobDataQuery;
import com.telsaria.addon.bproc.query.proxy.DeadLetterJobDataQueryInvocationHandler;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;

import java.lang.reflect.Proxy;

import javax.inject.Inject;

import org.flowable.engine.ManagementService;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.flowable.job.api.Job;
import org.springframework.stereotype.Service;

@Service(BprocManagementService.NAME)
public class BprocManagementServiceBean implements BprocManagementService {

    @Inject
    protected EngineEntitiesConverter engineEntitiesConverter;

    @Override
    public DeadLetterJobDataQuery createDeadLetterJobDataQuery() {
        // Each proxy gets its own new handler instance, so no handler is shared between two
        // queries created here.
        return (DeadLetterJobDataQuery) Proxy.newProxyInstance(DeadLetterJobDataQuery.class.getClassLoader(),
                new Class[]{DeadLetterJobDataQuery.class},
                new DeadLetterJobDataQueryInvocationHandler());
    }

    @Override
    public String getDeadLetterJobExceptionStacktrace(String jobId) {
        // The stack trace text comes straight from the engine and is not converted.
        ManagementService managementService = ProcessEngines.getDefaultProcessEngine().getManagementService();
        return managementService.getDeadLetterJobExceptionStacktrace(jobId);
    }

    @Override
    public JobData moveDeadLetterJobToExecutableJob(String jobId) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        // the moved job gets the retries the engine gives every new async job
        int retries = ((ProcessEngineConfigurationImpl) engine.getProcessEngineConfiguration()).getAsyncExecutorNumberOfRetries();
        // Retries must be read before the move, because the engine call takes them as its second
        // argument.
        Job job = engine.getManagementService().moveDeadLetterJobToExecutableJob(jobId, retries);
        // Converts the executable job that the engine returned after the move, not the former
        // dead-letter entry.
        return engineEntitiesConverter.createJobData(job);
    }

    @Override
    public void deleteDeadLetterJob(String jobId) {
        ManagementService managementService = ProcessEngines.getDefaultProcessEngine().getManagementService();
        managementService.deleteDeadLetterJob(jobId);
    }
}
