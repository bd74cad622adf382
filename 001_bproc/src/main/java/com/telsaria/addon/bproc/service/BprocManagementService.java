package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.JobData;
import com.telsaria.addon.bproc.query.DeadLetterJobDataQuery;

/**
 * Operations on dead letter jobs: query them, read the last failure's stack trace, move one back
 * to execution, or delete it.
 */
public interface BprocManagementService {

    /**
     * Bean name this service is registered under.
     */
    String NAME = "bproc_BprocManagementService";

    /**
     * Creates a new {@link DeadLetterJobDataQuery} to query for dead letter jobs
     *
     * @return the new {@link DeadLetterJobDataQuery}
     */
    DeadLetterJobDataQuery createDeadLetterJobDataQuery();

    /**
     * Requests the exception stack trace of the last execution of a job
     *
     * @param jobId the id of the dead letter job, cannot be null. The job must exist
     * @return the exception stacktrace
     */
    String getDeadLetterJobExceptionStacktrace(String jobId);

    /**
     * Moves a job to be executable right away.
     * The given job does not need to exist in the execution table: it's sufficient if it exists in the dead letter table.
     * This method returns a {@link JobData}.
     * <p>
     * The new job will not be locked and of the same type as the original one.
     *
     * @param jobId the id of the deadletter job to move, cannot be null
     * @return added executable data job
     */
    JobData moveDeadLetterJobToExecutableJob(String jobId);

    /**
     * Deletes a dead letter job
     *
     * @param jobId the id of the dead letter job, cannot be null. The job must exist
     */
    void deleteDeadLetterJob(String jobId);

}
