// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface Table<E> extends ListComponent<E> {
    /** Replaces a declared column with that id, or adds one. */
    void addGeneratedColumn(String columnId, ColumnGenerator<E> generator);

    ButtonsPanel getButtonsPanel();

    @FunctionalInterface
    interface ColumnGenerator<E> {
        Component generateCell(E entity);
    }

    class PlainTextCell extends com.telsaria.cuba.web.gui.components.WebAbstractComponent<com.vaadin.ui.Component> {
        private final String text;

        public PlainTextCell(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
