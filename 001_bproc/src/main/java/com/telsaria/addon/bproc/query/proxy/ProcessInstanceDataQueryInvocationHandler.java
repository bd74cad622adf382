/*
 * Runs ProcessInstanceDataQuery proxies. Each hook looks up QueryExecutorService in the bean
 * container when called and forwards the proxy, cast to ProcessInstanceDataQuery, to list, count
 * or return one result. A proxy not implementing that interface fails the cast.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.ProcessInstanceDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class ProcessInstanceDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((ProcessInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((ProcessInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((ProcessInstanceDataQuery) proxy);
    }
}
