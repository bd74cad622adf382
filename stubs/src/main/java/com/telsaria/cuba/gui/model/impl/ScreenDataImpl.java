// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.DataLoader;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.model.ScreenData;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenDataImpl implements ScreenData {
    private final DataContext dataContext;
    private final Map<String, InstanceContainer<?>> containers = new LinkedHashMap<>();
    private final Map<String, DataLoader> loaders = new LinkedHashMap<>();

    public ScreenDataImpl(DataContext dataContext) {
        this.dataContext = dataContext;
    }

    @Override
    public DataContext getDataContext() {
        return dataContext;
    }

    /** Null if there is no such container. */
    @Override
    @SuppressWarnings("unchecked")
    public <C extends InstanceContainer<?>> C getContainer(String id) {
        return (C) containers.get(id);
    }

    /** Null if there is no such loader. */
    @Override
    @SuppressWarnings("unchecked")
    public <L extends DataLoader> L getLoader(String id) {
        return (L) loaders.get(id);
    }

    public Map<String, InstanceContainer<?>> getContainers() {
        return containers;
    }

    public Map<String, DataLoader> getLoaders() {
        return loaders;
    }

    @Override
    public void loadAll() {
        loaders.values().forEach(DataLoader::load);
    }
}
