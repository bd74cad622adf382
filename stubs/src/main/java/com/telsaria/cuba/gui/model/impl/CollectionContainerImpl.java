// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public class CollectionContainerImpl<E> extends InstanceContainerImpl<E> implements CollectionContainer<E> {
    protected List<E> items = new ArrayList<>();
    protected final List<E> mutableItems = new MutableItems();

    public CollectionContainerImpl(String id, Class<E> entityClass) {
        super(id, entityClass);
    }

    @Override
    public void setItem(E item) {
        E prev = this.item;
        this.item = item;
        if (prev != item) {
            events.publish(new ItemChangeEvent<>(this, item));
        }
    }

    @Override
    public List<E> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public List<E> getMutableItems() {
        return mutableItems;
    }

    @Override
    public void setItems(Collection<E> newItems) {
        List<E> list = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        items.forEach(this::detach);
        items = list;
        refreshed();
    }

    /** After the items were replaced: listen to them, keep the current item if still there, fire REFRESH. */
    protected void refreshed() {
        items.forEach(this::attach);
        events.publish(new CollectionChangeEvent<>(this, CollectionChangeType.REFRESH, new ArrayList<>(items)));
        if (item != null) {
            int index = items.indexOf(item);
            setItem(index >= 0 ? items.get(index) : null);
        }
    }

    @Override
    public E getItemOrNull(Object entityId) {
        for (E e : items) {
            if (e instanceof Entity && Objects.equals(((Entity<?>) e).getId(), entityId)) {
                return e;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addCollectionChangeListener(Consumer<CollectionChangeEvent<E>> listener) {
        events.subscribe(CollectionChangeEvent.class, (Consumer) listener);
    }

    /** Called before the items are changed through getMutableItems(). */
    protected void beforeChange() {
    }

    protected void changed(CollectionChangeType type, List<E> changes) {
        if (type != CollectionChangeType.ADD_ITEMS) {
            changes.stream().filter(e -> !items.contains(e)).forEach(this::detach);
        }
        if (type != CollectionChangeType.REMOVE_ITEMS) {
            changes.forEach(this::attach);
        }
        events.publish(new CollectionChangeEvent<>(this, type, changes));
        if (item != null && type == CollectionChangeType.REMOVE_ITEMS && !items.contains(item)) {
            setItem(null);
        }
    }

    protected class MutableItems extends AbstractList<E> {
        @Override
        public E get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public void add(int index, E element) {
            beforeChange();
            items.add(index, element);
            changed(CollectionChangeType.ADD_ITEMS, Collections.singletonList(element));
        }

        @Override
        public boolean addAll(Collection<? extends E> c) {
            return addAll(items.size(), c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends E> c) {
            List<E> added = new ArrayList<>(c);
            beforeChange();
            items.addAll(index, added);
            changed(CollectionChangeType.ADD_ITEMS, added);
            return !added.isEmpty();
        }

        @Override
        public E set(int index, E element) {
            beforeChange();
            E prev = items.set(index, element);
            if (item == prev) {
                item = element;
            }
            if (prev != element) {
                detach(prev);
            }
            changed(CollectionChangeType.SET_ITEM, Collections.singletonList(element));
            return prev;
        }

        @Override
        public E remove(int index) {
            beforeChange();
            E prev = items.remove(index);
            changed(CollectionChangeType.REMOVE_ITEMS, Collections.singletonList(prev));
            return prev;
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            List<E> removed = new ArrayList<>();
            for (E e : items) {
                if (c.contains(e)) {
                    removed.add(e);
                }
            }
            if (removed.isEmpty()) {
                return false;
            }
            beforeChange();
            items.removeAll(removed);
            changed(CollectionChangeType.REMOVE_ITEMS, removed);
            return true;
        }

        @Override
        public void clear() {
            List<E> removed = new ArrayList<>(items);
            beforeChange();
            items.clear();
            changed(CollectionChangeType.REMOVE_ITEMS, removed);
        }
    }
}
