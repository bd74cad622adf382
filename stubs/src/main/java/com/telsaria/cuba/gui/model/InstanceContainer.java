// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

import java.util.EventObject;
import java.util.function.Consumer;
import javax.annotation.Nullable;

public interface InstanceContainer<E> {
    /** The item; throws if there is none. */
    E getItem();

    @Nullable
    E getItemOrNull();

    void setItem(@Nullable E item);

    void addItemChangeListener(Consumer<ItemChangeEvent<E>> listener);

    void addItemPropertyChangeListener(Consumer<ItemPropertyChangeEvent<E>> listener);

    class ItemChangeEvent<E> extends EventObject {
        private final E item;

        public ItemChangeEvent(InstanceContainer<E> source, E item) {
            super(source);
            this.item = item;
        }

        public E getItem() {
            return item;
        }
    }

    class ItemPropertyChangeEvent<E> extends EventObject {
        private final E item;
        private final String property;
        private final Object prevValue;
        private final Object value;

        public ItemPropertyChangeEvent(InstanceContainer<E> source, E item, String property, Object prevValue, Object value) {
            super(source);
            this.item = item;
            this.property = property;
            this.prevValue = prevValue;
            this.value = value;
        }

        public E getItem() {
            return item;
        }

        public String getProperty() {
            return property;
        }

        public Object getPrevValue() {
            return prevValue;
        }

        public Object getValue() {
            return value;
        }
    }
}
