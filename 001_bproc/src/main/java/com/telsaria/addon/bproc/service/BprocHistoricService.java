package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.HistoricActivityInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricProcessInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricTaskDataQuery;
import com.telsaria.addon.bproc.query.HistoricVariableInstanceDataQuery;

/**
 * Factory for queries over process history: tasks, process instances, activities and variables.
 */
public interface BprocHistoricService {

    String NAME = "bproc_BprocHistoricService";

    /**
     * This method returns query for historic task.
     * The returned task list can be further influenced by successive calls to any of the {@link HistoricTaskDataQuery} methods.
     */
    HistoricTaskDataQuery createHistoricTaskDataQuery();

    /**
     * This method returns a new {@link HistoricProcessInstanceDataQuery} that can be used to query the history for completed (or currently running) process instance.
     */
    HistoricProcessInstanceDataQuery createHistoricProcessInstanceDataQuery();

    /**
     * This method returns a new {@link HistoricActivityInstanceDataQuery} that can be used to query historic activity instances.
     */
    HistoricActivityInstanceDataQuery createHistoricActivityInstanceDataQuery();

    /**
     * Returns a query over historic variable instances.
     */
    HistoricVariableInstanceDataQuery createHistoricVariableInstanceDataQuery();

}
