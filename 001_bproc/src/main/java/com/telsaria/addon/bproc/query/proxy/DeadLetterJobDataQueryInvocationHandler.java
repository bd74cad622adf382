/*
 * Executes DeadLetterJobDataQuery proxies. Each of the three hooks fetches QueryExecutorService
 * from the application bean container on every call and hands it the proxy, cast to the query
 * interface, to list, count or return a single result. A proxy of another type fails the cast.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.DeadLetterJobDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class DeadLetterJobDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((DeadLetterJobDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((DeadLetterJobDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((DeadLetterJobDataQuery) proxy);
    }
}
