/*
 * Keeps a map from process or task definition key to screen creator, with an injected default
 * creator used when a key has no entry. Registering the same key again replaces the earlier
 * creator, and the default can be swapped at runtime.
 */
package com.telsaria.addon.bproc.web.processform.screencreator;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@org.springframework.stereotype.Component(ProcessFormScreenCreators.NAME)
public class ProcessFormScreenCreatorsImpl implements ProcessFormScreenCreators {

    protected Map<String, ProcessFormScreenCreator> screenCreators = new HashMap<>();

    @Inject
    @Named(DefaultProcessFormScreenCreator.NAME)
    protected ProcessFormScreenCreator defaultScreenCreator;

    @Nullable
    @Override
    public ProcessFormScreenCreator getScreenCreator(String processOrTaskDefinitionKey) {
        // Returns null for an unregistered key, unlike getScreenCreatorOrDefault.
        return screenCreators.get(processOrTaskDefinitionKey);
    }

    @Override
    public ProcessFormScreenCreator getScreenCreatorOrDefault(@Nonnull String processOrTaskDefinitionKey) {
        // getOrDefault falls back only when the key is absent, so a key registered with a null
        // creator returns null, not the default.
        return screenCreators.getOrDefault(processOrTaskDefinitionKey, defaultScreenCreator);
    }

    @Override
    public void registerScreenCreator(String processOrTaskDefinitionKey, ProcessFormScreenCreator screenCreator) {
        screenCreators.put(processOrTaskDefinitionKey, screenCreator);
    }

    @Override
    public void setDefaultScreenCreator(ProcessFormScreenCreator defaultScreenCreator) {
        this.defaultScreenCreator = defaultScreenCreator;
    }

    @Override
    public ProcessFormScreenCreator getDefaultScreenCreator() {
        return defaultScreenCreator;
    }
}
