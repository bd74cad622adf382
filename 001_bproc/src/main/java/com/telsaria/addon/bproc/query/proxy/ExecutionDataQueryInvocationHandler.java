/*
 * Executes ExecutionDataQuery proxies. Each hook fetches QueryExecutorService from AppBeans on
 * every call and gives it the proxy, cast to ExecutionDataQuery, for a list, a count or a single
 * result. The cast requires the proxy to implement that interface.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.ExecutionDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class ExecutionDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((ExecutionDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((ExecutionDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((ExecutionDataQuery) proxy);
    }
}
