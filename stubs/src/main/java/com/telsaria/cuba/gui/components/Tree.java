// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.EventObject;
import java.util.Set;

public interface Tree<E> extends ListComponent<E> {
    void expandTree();

    class SelectionEvent<E> extends EventObject {
        private final Set<E> selected;

        public SelectionEvent(Tree<E> source, Set<E> selected) {
            super(source);
            this.selected = selected;
        }

        public Set<E> getSelected() {
            return selected;
        }
    }
}
