// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

import com.telsaria.cuba.core.entity.Entity;

import java.util.Set;

/**
 * Tracks the entities of a screen. commit() goes to the commit delegate if one is installed, else to
 * the parent context if there is one, else to the DataManager.
 */
public interface DataContext {
    /** Returns the tracked instance with the entity's id, with the entity's state copied into it. */
    <T> T merge(T entity);

    /** Commits the new and changed entities and returns their committed instances. */
    Set<Entity> commit();
}
