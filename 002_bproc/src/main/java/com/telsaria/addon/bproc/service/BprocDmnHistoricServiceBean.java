/*
 * Factory for decision-execution history queries. Each call builds a new JDK proxy for the query
 * interface, backed by its own handler, so filters recorded on one query never appear in another.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.DmnHistoricDecisionExecutionDataQuery;
import com.telsaria.addon.bproc.query.proxy.DmnHistoricDecisionExecutionDataQueryInvocationHandler;

import java.lang.reflect.Proxy;

import org.springframework.stereotype.Service;

@Service(BprocDmnHistoricService.NAME)
public class BprocDmnHistoricServiceBean implements BprocDmnHistoricService {

    @Override
    public DmnHistoricDecisionExecutionDataQuery createDmnHistoricDecisionExecutionDataQuery() {
        // The proxy implements only this interface, so the cast always succeeds.
        return (DmnHistoricDecisionExecutionDataQuery) Proxy.newProxyInstance(DmnHistoricDecisionExecutionDataQuery.class.getClassLoader(),
                new Class[]{DmnHistoricDecisionExecutionDataQuery.class},
                new DmnHistoricDecisionExecutionDataQueryInvocationHandler());
    }
}
