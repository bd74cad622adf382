package com.telsaria.addon.bproc.provider;

/**
 * Generic interface for providers
 *
 * @param <T> type of the object returned by the provider
 * @param <K> type of the object handed to the process
 *
 */
public interface Provider<T, K> {

    /**
     * This method should return desired object to perform some logic inside it
     *
     * @param executionId process execution id
     * @return an object
     */
    T get(String executionId);

    /**
     * This method should return object to be handled by process.
     *
     * @param executionId process execution id
     * @return an object
     */
    K getForProcess(String executionId);

}
