// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

public enum CollectionChangeType {
    REFRESH, ADD_ITEMS, REMOVE_ITEMS, SET_ITEM
}
