// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.sys.EventHub;
import com.telsaria.cuba.gui.sys.HasEvents;

import java.util.function.Consumer;

public class InstanceContainerImpl<E> implements InstanceContainer<E>, HasEvents {
    protected final String id;
    protected final Class<E> entityClass;
    protected final EventHub events = new EventHub();
    protected E item;

    @SuppressWarnings("unchecked")
    protected final Instance.PropertyChangeListener itemListener = (instance, property, prevValue, value) ->
            events.publish(new ItemPropertyChangeEvent<>(this, (E) instance, property, prevValue, value));

    public InstanceContainerImpl(String id, Class<E> entityClass) {
        this.id = id;
        this.entityClass = entityClass;
    }

    public Class<E> getEntityClass() {
        return entityClass;
    }

    @Override
    public EventHub getEventHub() {
        return events;
    }

    @Override
    public E getItem() {
        if (item == null) {
            throw new IllegalStateException("No item in container " + id);
        }
        return item;
    }

    @Override
    public E getItemOrNull() {
        return item;
    }

    @Override
    public void setItem(E item) {
        E prev = this.item;
        detach(prev);
        this.item = item;
        attach(item);
        if (prev != item) {
            events.publish(new ItemChangeEvent<>(this, item));
        }
    }

    protected void attach(E entity) {
        if (entity instanceof Instance) {
            ((Instance) entity).addPropertyChangeListener(itemListener);
        }
    }

    protected void detach(E entity) {
        if (entity instanceof Instance) {
            ((Instance) entity).removePropertyChangeListener(itemListener);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addItemChangeListener(Consumer<ItemChangeEvent<E>> listener) {
        events.subscribe(ItemChangeEvent.class, (Consumer) listener);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addItemPropertyChangeListener(Consumer<ItemPropertyChangeEvent<E>> listener) {
        events.subscribe(ItemPropertyChangeEvent.class, (Consumer) listener);
    }
}
