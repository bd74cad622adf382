/*
 * Declares the shared tail of every fluent query: T is the concrete query type, so chained calls
 * keep its filters, and V is the type of the rows the results hold.
 */
package com.telsaria.addon.bproc.query;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Base of the fluent queries. Filters, orderings, asc and desc are recorded on the proxy; list,
 * count and singleResult run the recorded query through QueryExecutorService.
 */
public interface DataQuery<T extends DataQuery<?, ?>, V> {

    /**
     * Orders ascending by the ordering called just before.
     */
    T asc();

    T desc();

    List<V> list();

    long count();

    /**
     * Null when nothing matches.
     */
    @Nullable
    V singleResult();
}
