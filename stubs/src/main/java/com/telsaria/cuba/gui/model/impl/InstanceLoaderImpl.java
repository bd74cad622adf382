// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.DataLoader;

/** Loads the entity with the set id (the editor sets it) into its container. */
public class InstanceLoaderImpl<E> implements DataLoader {
    private final DataManager dataManager;
    private final DataContext dataContext;
    private final InstanceContainerImpl<E> container;
    private Object entityId;

    public InstanceLoaderImpl(DataManager dataManager, DataContext dataContext, InstanceContainerImpl<E> container) {
        this.dataManager = dataManager;
        this.dataContext = dataContext;
        this.container = container;
    }

    public InstanceContainerImpl<E> getContainer() {
        return container;
    }

    public void setEntityId(Object entityId) {
        this.entityId = entityId;
    }

    @Override
    public void setParameter(String name, Object value) {
        throw new UnsupportedOperationException("An instance loader loads by id");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load() {
        if (entityId != null) {
            dataManager.load((Class) container.getEntityClass()).id(entityId).optional()
                    .ifPresent(e -> container.setItem((E) dataContext.merge(e)));
        }
    }
}
