/*
 * Service contract that creates new queries over the history of executed DMN decisions.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.DmnHistoricDecisionExecutionDataQuery;

public interface BprocDmnHistoricService {

    String NAME = "bproc_BprocDmnHistoricService";

    DmnHistoricDecisionExecutionDataQuery createDmnHistoricDecisionExecutionDataQuery();
}
