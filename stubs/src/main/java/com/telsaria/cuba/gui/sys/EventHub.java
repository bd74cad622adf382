// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Listeners by event class; an event reaches, in order, every listener whose class it is an instance of. */
public class EventHub {
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <E> void subscribe(Class<E> eventType, Consumer<? super E> listener) {
        types.add(eventType);
        listeners.add((Consumer<Object>) listener);
    }

    public void publish(Object event) {
        List<Class<?>> t = new ArrayList<>(types);
        List<Consumer<Object>> l = new ArrayList<>(listeners);
        for (int i = 0; i < t.size(); i++) {
            if (t.get(i).isInstance(event)) {
                l.get(i).accept(event);
            }
        }
    }
}
