// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.EventObject;
import java.util.function.Consumer;

public interface HasValue<V> extends Component {
    V getValue();

    /** Also how a person types or picks a value; fires ValueChangeEvent when the value changes. */
    void setValue(V value);

    default void clear() {
        setValue(null);
    }

    void addValueChangeListener(Consumer<ValueChangeEvent<V>> listener);

    class ValueChangeEvent<V> extends EventObject {
        private final V prevValue;
        private final V value;

        public ValueChangeEvent(HasValue<V> component, V prevValue, V value) {
            super(component);
            this.prevValue = prevValue;
            this.value = value;
        }

        public V getPrevValue() {
            return prevValue;
        }

        public V getValue() {
            return value;
        }
    }
}
