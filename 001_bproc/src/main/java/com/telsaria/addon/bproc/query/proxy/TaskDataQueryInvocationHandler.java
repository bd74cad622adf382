/*
 * Intercepts calls made on a TaskDataQuery proxy. Filter calls by user given a User object are
 * rerouted to their String overload with the user's id. The terminal list, count and single-result
 * calls pass the proxy itself to the QueryExecutorService bean, which is looked up on each call.
 */
package com.telsaria.addon.bproc.query.proxy;

import com.telsaria.addon.bproc.query.TaskDataQuery;
import com.telsaria.addon.bproc.service.QueryExecutorService;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.security.entity.User;

import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.compress.utils.Sets;

public class TaskDataQueryInvocationHandler extends DataQueryInvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Set<String> methodsWithUserArgument = Sets.newHashSet("taskAssignee", "taskCandidateUser", "taskCandidateOrAssigned");
        // Only a User in the first argument is converted. taskAssignee(user) is sent on as
        // taskAssignee(String) with the user's id text, for example the id's UUID string.
        // getMethod throws NoSuchMethodException if the declaring type has no String overload.
        if (methodsWithUserArgument.contains(method.getName()) && args[0] instanceof User) {
            Object[] modifiedArgs = {((User) args[0]).getId().toString()};
            Method methodWithStringArg = method.getDeclaringClass().getMethod(method.getName(), String.class);
            return super.invoke(proxy, methodWithStringArg, modifiedArgs);
        }
        return super.invoke(proxy, method, args);
    }

    @Override
    protected Object invokeList(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).list((TaskDataQuery) proxy);
    }

    @Override
    protected Object invokeCount(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).count((TaskDataQuery) proxy);
    }

    @Override
    protected Object invokeSingleResult(Object proxy) {
        return AppBeans.get(QueryExecutorService.class).singleResult((TaskDataQuery) proxy);
    }
}
