// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.telsaria.cuba.gui.components.data.datagrid.ContainerDataGridItems;

public interface DataGrid<E> extends ListComponent<E> {
    /** Binds the grid to the container; without declared columns one column a meta property is made. */
    void setItems(ContainerDataGridItems<E> items);

    /** Replaces a declared column with that id, or adds one. */
    <T> Column<E> addGeneratedColumn(String columnId, ColumnGenerator<E, T> generator);

    void removeColumn(String columnId);

    HeaderRow getDefaultHeaderRow();

    HeaderRow prependHeaderRow();

    void setColumnsCollapsingAllowed(boolean allowed);

    void setColumnReorderingAllowed(boolean allowed);

    /** A new renderer of that class. */
    <R extends Renderer> R createRenderer(Class<R> type);

    void setItemClickAction(Action action);

    /** A person clicks a row: it is selected and the item click action runs. */
    void clickItem(E item);

    interface Column<E> {
        String getId();

        void setWidth(double width);

        void setRenderer(Renderer renderer);
    }

    interface ColumnGenerator<E, T> {
        T getValue(ColumnGeneratorEvent<E> event);

        Class<T> getType();
    }

    class ColumnGeneratorEvent<E> {
        private final E item;

        public ColumnGeneratorEvent(E item) {
            this.item = item;
        }

        public E getItem() {
            return item;
        }
    }

    interface Renderer {
    }

    class ComponentRenderer implements Renderer {
    }

    interface HeaderRow {
        HeaderCell getCell(String columnId);

        /** Joins the cells of these columns into one. */
        HeaderCell join(String... columnIds);
    }

    interface HeaderCell {
        void setComponent(Component component);

        Component getComponent();
    }
}
