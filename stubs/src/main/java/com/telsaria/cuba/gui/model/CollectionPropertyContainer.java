// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

/** Items of a collection property of the item of a master container; edits change that collection. */
public interface CollectionPropertyContainer<E> extends CollectionContainer<E> {
}
