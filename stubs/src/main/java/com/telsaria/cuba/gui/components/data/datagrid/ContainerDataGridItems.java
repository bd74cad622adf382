// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components.data.datagrid;

import com.telsaria.cuba.gui.model.CollectionContainer;

public class ContainerDataGridItems<E> {
    private final CollectionContainer<E> container;

    public ContainerDataGridItems(CollectionContainer<E> container) {
        this.container = container;
    }

    public CollectionContainer<E> getContainer() {
        return container;
    }
}
