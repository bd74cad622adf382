// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

/** A component, container or screen whose events a controller can subscribe to by event class. */
public interface HasEvents {
    EventHub getEventHub();
}
