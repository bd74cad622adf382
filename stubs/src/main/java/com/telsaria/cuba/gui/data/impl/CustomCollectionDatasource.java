// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.data.impl;

import com.telsaria.cuba.core.entity.Entity;

import java.util.Collection;
import java.util.Map;

/** A collection of entities given by a subclass; nothing in the stand-in uses one. */
public abstract class CustomCollectionDatasource<T extends Entity<K>, K> {
    protected abstract Collection<T> getEntities(Map<String, Object> params);
}
