/*
 * Hands out the four kinds of history query. Each factory method builds a JDK dynamic proxy for
 * the query interface, backed by a new handler of the matching kind. The caller chains filter and
 * ordering calls on the proxy, which the handler records, then calls list, count or singleResult
 * to run them.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.query.HistoricActivityInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricProcessInstanceDataQuery;
import com.telsaria.addon.bproc.query.HistoricTaskDataQuery;
import com.telsaria.addon.bproc.query.HistoricVariableInstanceDataQuery;
import com.telsaria.addon.bproc.query.proxy.HistoricActivityInstanceDataQueryInvocationHandler;
import com.telsaria.addon.bproc.query.proxy.HistoricProcessInstanceDataQueryInvocationHandler;
import com.telsaria.addon.bproc.query.proxy.HistoricTaskDataQueryInvocationHandler;
import com.telsaria.addon.bproc.query.proxy.HistoricVariableInstanceDataQueryInvocationHandler;

import java.lang.reflect.Proxy;

import org.springframework.stereotype.Service;

@Service(BprocHistoricService.NAME)
public class BprocHistoricServiceBean implements BprocHistoricService {

    @Override
    public HistoricTaskDataQuery createHistoricTaskDataQuery() {
        // The task handler records the User forms of the assignee filters as the String id
        // overloads, as DataQueryInvocationHandlerTest checks.
        return (HistoricTaskDataQuery) Proxy.newProxyInstance(HistoricTaskDataQuery.class.getClassLoader(),
                new Class[]{HistoricTaskDataQuery.class},
                new HistoricTaskDataQueryInvocationHandler());
    }

    @Override
    public HistoricProcessInstanceDataQuery createHistoricProcessInstanceDataQuery() {
        // A fresh handler per call keeps each query's recorded filters separate from those of
        // every other query.
        return (HistoricProcessInstanceDataQuery) Proxy.newProxyInstance(HistoricProcessInstanceDataQuery.class.getClassLoader(),
                new Class[]{HistoricProcessInstanceDataQuery.class},
                new HistoricProcessInstanceDataQueryInvocationHandler());
    }

    @Override
    public HistoricActivityInstanceDataQuery createHistoricActivityInstanceDataQuery() {
        // The proxy implements only the requested interface, so casting it to that interface
        // always succeeds.
        return (HistoricActivityInstanceDataQuery) Proxy.newProxyInstance(HistoricActivityInstanceDataQuery.class.getClassLoader(),
                new Class[]{HistoricActivityInstanceDataQuery.class},
                new HistoricActivityInstanceDataQueryInvocationHandler());
    }

    @Override
    public HistoricVariableInstanceDataQuery createHistoricVariableInstanceDataQuery() {
        // The interface's own class loader defines the proxy class, as in the other factories.
        return (HistoricVariableInstanceDataQuery) Proxy.newProxyInstance(HistoricVariableInstanceDataQuery.class.getClassLoader(),
                new Class[]{HistoricVariableInstanceDataQuery.class},
                new HistoricVariableInstanceDataQueryInvocationHandler());
    }
}
