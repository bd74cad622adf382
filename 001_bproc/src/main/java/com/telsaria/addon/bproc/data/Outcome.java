/*
 * Records one user's choice on a task: the task definition key, the execution, the outcome id, the
 * user and the time. It is a plain serializable bean with no checks, so any field may be null.
 * OutcomesContainer collects these records in its list.
 */
package com.telsaria.addon.bproc.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The outcome one user chose when completing a user task. user is the user's id string.
 */
public class Outcome implements Serializable {
    private static final long serialVersionUID = -7328460938173520542L;

    protected String taskDefinitionKey;
    /**
     * getDate and setDate pass the same Date object through, so changing a returned Date also
     * changes this outcome.
     */
    protected Date date;
    protected String executionId;
    protected String outcomeId;
    protected String user;

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getOutcomeId() {
        return outcomeId;
    }

    public void setOutcomeId(String outcomeId) {
        this.outcomeId = outcomeId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
