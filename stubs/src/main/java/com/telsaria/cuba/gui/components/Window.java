// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.Collection;

/** The root layout of a screen; holds the screen-level actions. */
public interface Window extends ComponentContainer, Component.HasCaption {
    Action getAction(String id);

    Collection<Action> getActions();

    void addAction(Action action);
}
