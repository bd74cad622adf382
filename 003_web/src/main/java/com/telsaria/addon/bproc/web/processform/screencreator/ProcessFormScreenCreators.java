package com.telsaria.addon.bproc.web.processform.screencreator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Registry of screen creators. One key parameter serves both process and task definition keys.
 * getScreenCreator may return null for an unknown key, while getScreenCreatorOrDefault falls back
 * to the default creator. Callers that must open a form should use the latter.
 */
public interface ProcessFormScreenCreators {
    String NAME = "bproc_ProcessFormScreenCreators";

    /**
     * Returns {@link ProcessFormScreenCreator} for passed process or task definition key.
     *
     * @param processOrTaskDefinitionKey key of process or task definition
     * @return {@link ProcessFormScreenCreator} instance or null
     */
    @Nullable
    ProcessFormScreenCreator getScreenCreator(String processOrTaskDefinitionKey);

    /**
     * Returns {@link ProcessFormScreenCreator} for passed process or task definition key. If creator for specified key
     * is not found, returns default form creator.
     *
     * @param processOrTaskDefinitionKey key of process or task definition
     * @return not null {@link ProcessFormScreenCreator} instance
     * @see #setDefaultScreenCreator(ProcessFormScreenCreator)
     */
    ProcessFormScreenCreator getScreenCreatorOrDefault(@Nonnull String processOrTaskDefinitionKey);

    /**
     * Registers custom {@link ProcessFormScreenCreator} for process or task definition key.
     *
     * @param processOrTaskDefinitionKey key of process or task definition
     * @param screenCreator              screen factory
     */
    void registerScreenCreator(String processOrTaskDefinitionKey, ProcessFormScreenCreator screenCreator);

    /**
     * Sets custom default {@link ProcessFormScreenCreator}.
     *
     * @param defaultScreenCreator screen factory
     */
    void setDefaultScreenCreator(ProcessFormScreenCreator defaultScreenCreator);

    /**
     * Returns default {@link ProcessFormScreenCreator} which can be set by {@link #setDefaultScreenCreator(ProcessFormScreenCreator)}.
     *
     * @return not null {@link ProcessFormScreenCreator} instance
     */
    ProcessFormScreenCreator getDefaultScreenCreator();
}
