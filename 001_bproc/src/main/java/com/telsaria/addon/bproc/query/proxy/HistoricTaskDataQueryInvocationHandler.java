/*
 * Executes HistoricTaskDataQuery proxies and adapts User arguments. invoke reroutes calls to
 * taskAssignee, taskCandidateUser and taskCandidateOrAssigned that pass a User to the String
 * overload with the user's id, then defers to the inherited dispatch. The three hooks fetch
 * QueryExecutorService and hand it the proxy.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.HistoricTaskDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.security.entity.User;

import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.compress.utils.Sets;

public class HistoricTaskDataQueryInvocationHandler extends DataQueryInvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Rebuilt on every call; only these three names are checked, so any other method taking a
        // User passes through unchanged.
        Set<String> methodsWithUserArgument
                = Sets.newHashSet("taskAssignee", "taskCandidateUser", "taskCandidateOrAssigned");

        // a User argument is replaced by its id and the call goes to the String overload
        if (methodsWithUserArgument.contains(method.getName())
                && args[0] instanceof User) {
            // For example, taskAssignee(user) becomes taskAssignee with the text of user.getId()
            // as its only argument.
            Object[] modifiedArgs = {((User) args[0]).getId().toString()};
            // Looked up on the interface that declared the called method; if that interface has no
            // String overload of the name, getMethod throws NoSuchMethodException.
            Method methodWithStringArg = method.getDeclaringClass().getMethod(method.getName(), String.class);
            return super.invoke(proxy, methodWithStringArg, modifiedArgs);
        } else {
            return super.invoke(proxy, method, args);
        }
    }

    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((HistoricTaskDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((HistoricTaskDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((HistoricTaskDataQuery) proxy);
    }
}
