// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;

/** Items of a list; getItem() is the current (selected) item. */
public interface CollectionContainer<E> extends InstanceContainer<E> {
    /** Read-only view of the items. */
    List<E> getItems();

    /** The items; changes fire CollectionChangeEvent (ADD_ITEMS, REMOVE_ITEMS, SET_ITEM). */
    List<E> getMutableItems();

    /** Replaces the items; fires REFRESH. */
    void setItems(@Nullable Collection<E> items);

    @Nullable
    E getItemOrNull(Object entityId);

    void addCollectionChangeListener(Consumer<CollectionChangeEvent<E>> listener);

    class CollectionChangeEvent<E> extends EventObject {
        private final CollectionChangeType changeType;
        private final Collection<? extends E> changes;

        public CollectionChangeEvent(CollectionContainer<E> source, CollectionChangeType changeType, Collection<? extends E> changes) {
            super(source);
            this.changeType = changeType;
            this.changes = changes;
        }

        public CollectionChangeType getChangeType() {
            return changeType;
        }

        public Collection<? extends E> getChanges() {
            return changes;
        }
    }
}
