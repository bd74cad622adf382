// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model;

public interface Instance {
    String getInstanceName();

    /** Value of a property by name or dotted path, read through its getter or field. */
    <T> T getValue(String property);

    /** Sets a property through its setter, or the field (then listeners are notified). */
    void setValue(String property, Object value);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    @FunctionalInterface
    interface PropertyChangeListener {
        void propertyChanged(Instance item, String property, Object prevValue, Object value);
    }
}
