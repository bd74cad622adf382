/*
 * Runs HistoricVariableInstanceDataQuery proxies. Every hook fetches QueryExecutorService from
 * AppBeans at call time and passes it the proxy cast to HistoricVariableInstanceDataQuery, which
 * the service lists, counts or resolves to a single result. A proxy of another type fails the
 * cast.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.HistoricVariableInstanceDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class HistoricVariableInstanceDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((HistoricVariableInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((HistoricVariableInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((HistoricVariableInstanceDataQuery) proxy);
    }
}
