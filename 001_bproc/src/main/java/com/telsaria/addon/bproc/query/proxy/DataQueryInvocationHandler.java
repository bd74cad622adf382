/*
 * Turns every call on a query proxy into data. Ordinary steps append a QueryCall and return the
 * proxy, while list, count and singleResult are routed to the abstract hooks that a subclass fills
 * in. The calls list is the one piece of shared state, and this class never clears it, so it grows
 * for the proxy's whole life.
 */
package com.telsaria.addon.bproc.query.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Base handler of the query proxies. Every filter and ordering call is recorded in order (name,
 * parameter types, arguments) and returns the proxy, so calls chain; list, count and singleResult
 * go to the subclass, which hands the proxy to QueryExecutorService to replay the record.
 * Recording keeps the name and parameter types, not the Method, because subclasses pass a
 * substituted Method for the User overloads.
 */
public abstract class DataQueryInvocationHandler implements InvocationHandler {

    protected List<QueryCall> calls = new ArrayList<>();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Dispatch is by method name alone, so any interface method named list, count or
        // singleResult, whatever its parameters, reaches the hooks and is never recorded.
        switch (method.getName()) {
            case "list":
                return invokeList(proxy);
            case "count":
                return invokeCount(proxy);
            case "singleResult":
                return invokeSingleResult(proxy);
            // Object methods are answered here instead of being recorded: equals is identity on
            // the proxy, hashCode agrees with it, and toString shows the handler class followed by
            // the recorded calls.
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return getClass().getSimpleName() + calls;
            default:
                // A no-argument method arrives with args null. Storing an empty array instead
                // keeps getArgs non-null for every recorded call.
                calls.add(new QueryCall(method.getName(), method.getParameterTypes(), args != null ? args : new Object[0]));
                return proxy;
        }
    }

    /**
     * The recorded calls in the order they were made.
     */
    public List<QueryCall> getCalls() {
        // Returns a read-only view over the live list, so calls recorded later still show through
        // it.
        return Collections.unmodifiableList(calls);
    }

    protected abstract Object invokeList(Object proxy);

    /**
     * Must return a Long, which the proxy unboxes for count().
     */
    protected abstract Object invokeCount(Object proxy);

    protected abstract Object invokeSingleResult(Object proxy);

    /**
     * One recorded call: the query method's name, its parameter types and the arguments given.
     */
    public static class QueryCall {
        protected final String name;
        protected final Class<?>[] parameterTypes;
        protected final Object[] args;

        /**
         * Both arrays are kept and later returned as given, not copied.
         */
        public QueryCall(String name, Class<?>[] parameterTypes, Object[] args) {
            this.name = name;
            this.parameterTypes = parameterTypes;
            this.args = args;
        }

        public String getName() {
            return name;
        }

        public Class<?>[] getParameterTypes() {
            return parameterTypes;
        }

        public Object[] getArgs() {
            return args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }
}
