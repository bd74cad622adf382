// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Its items are the very list held by the master item's property. */
public class CollectionPropertyContainerImpl<E> extends CollectionContainerImpl<E> implements CollectionPropertyContainer<E> {
    protected final InstanceContainerImpl<?> master;
    protected final String property;
    protected boolean updatingMaster;

    public CollectionPropertyContainerImpl(String id, Class<E> entityClass, InstanceContainerImpl<?> master, String property) {
        super(id, entityClass);
        this.master = master;
        this.property = property;
        master.getEventHub().subscribe(ItemChangeEvent.class, e -> refresh());
        master.getEventHub().subscribe(ItemPropertyChangeEvent.class, e -> {
            if (!updatingMaster && e.getItem() == master.getItemOrNull() && property.equals(e.getProperty())) {
                refresh();
            }
        });
        refresh();
    }

    protected void refresh() {
        items.forEach(this::detach);
        List<E> masterList = masterList();
        items = masterList != null ? masterList : new ArrayList<>();
        refreshed();
    }

    private List<E> masterList() {
        Object masterItem = master.getItemOrNull();
        return masterItem == null ? null : ((Instance) masterItem).getValue(property);
    }

    @Override
    protected void beforeChange() {
        Object masterItem = master.getItemOrNull();
        if (masterItem != null && masterList() != items) {
            updatingMaster = true;
            try {
                ((Instance) masterItem).setValue(property, items);
            } finally {
                updatingMaster = false;
            }
        }
    }

    @Override
    public void setItems(Collection<E> newItems) {
        List<E> list = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        items.forEach(this::detach);
        items = list;
        beforeChange();
        refreshed();
    }
}
