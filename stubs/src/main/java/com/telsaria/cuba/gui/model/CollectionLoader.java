// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

/** Loads the result of its query into its container through the DataManager. */
public interface CollectionLoader<E> extends DataLoader {
}
