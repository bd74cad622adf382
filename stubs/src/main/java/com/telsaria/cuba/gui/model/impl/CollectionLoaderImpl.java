// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.model.CollectionLoader;
import com.telsaria.cuba.gui.model.DataContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionLoaderImpl<E> implements CollectionLoader<E> {
    private final DataManager dataManager;
    private final DataContext dataContext;
    private final CollectionContainerImpl<E> container;
    private final String query;
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public CollectionLoaderImpl(DataManager dataManager, DataContext dataContext, CollectionContainerImpl<E> container, String query) {
        this.dataManager = dataManager;
        this.dataContext = dataContext;
        this.container = container;
        this.query = query;
    }

    @Override
    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() {
        var loader = dataManager.load((Class) container.getEntityClass()).query(query);
        parameters.forEach(loader::parameter);
        List<E> result = new ArrayList<>();
        for (Object e : loader.list()) {
            result.add((E) dataContext.merge(e));
        }
        container.setItems(result);
    }
}
