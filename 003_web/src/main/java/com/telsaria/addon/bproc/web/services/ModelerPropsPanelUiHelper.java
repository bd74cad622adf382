package com.telsaria.addon.bproc.web.services;

import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.model.CollectionContainer;

import java.util.List;

@org.springframework.stereotype.Component(ModelerPropsPanelUiHelper.NAME)
public class ModelerPropsPanelUiHelper {

    public static final String NAME = "bproc_ModelerPropsPanelUiHelper";

    /**
     * Moves the item selected in the list one place up in the container, keeps it selected and
     * runs the callback. Nothing happens when it is already first.
     */
    public <E> void moveTableItemUp(CollectionContainer<E> container, ListComponent<E> listComponent, Runnable afterMoveCallback) {
        moveTableItem(container, listComponent, -1, afterMoveCallback);
    }

    /**
     * Moves the item selected in the list one place down; nothing happens when it is already last.
     */
    public <E> void moveTableItemDown(CollectionContainer<E> container, ListComponent<E> listComponent, Runnable afterMoveCallback) {
        moveTableItem(container, listComponent, 1, afterMoveCallback);
    }

    protected <E> void moveTableItem(CollectionContainer<E> container, ListComponent<E> listComponent, int shift, Runnable afterMoveCallback) {
        E item = listComponent.getSingleSelected();
        List<E> items = container.getMutableItems();
        int index = items.indexOf(item);
        int newIndex = index + shift;
        if (index < 0 || newIndex < 0 || newIndex >= items.size()) {
            return;
        }
        items.remove(index);
        items.add(newIndex, item);
        listComponent.setSelected(item);
        afterMoveCallback.run();
    }
}
