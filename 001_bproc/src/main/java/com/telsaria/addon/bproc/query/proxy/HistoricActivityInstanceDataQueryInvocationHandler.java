/*
 * Runs HistoricActivityInstanceDataQuery proxies. The three hooks each fetch QueryExecutorService
 * via AppBeans at call time, keeping no reference, and forward the proxy cast to
 * HistoricActivityInstanceDataQuery. The service lists, counts or returns one match; a proxy of
 * another type fails the cast.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.HistoricActivityInstanceDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;

public class HistoricActivityInstanceDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((HistoricActivityInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((HistoricActivityInstanceDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((HistoricActivityInstanceDataQuery) proxy);
    }
}
