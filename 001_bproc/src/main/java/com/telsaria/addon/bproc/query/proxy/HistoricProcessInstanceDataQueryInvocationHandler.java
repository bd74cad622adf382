/*
 * Executes HistoricProcessInstanceDataQuery proxies. For listing, counting and single results,
 * each hook obtains QueryExecutorService from AppBeans on every call. It then hands over the proxy
 * cast to HistoricProcessInstanceDataQuery, so the handler holds no service state. A proxy lacking
 * that interface throws ClassCastException.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.HistoricProcessInstanceDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class HistoricProcessInstanceDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((HistoricProcessInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((HistoricProcessInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((HistoricProcessInstanceDataQuery) proxy);
    }
}
