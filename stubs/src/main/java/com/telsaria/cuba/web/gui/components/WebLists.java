// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.chile.core.model.MetaProperty;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.ButtonsPanel;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.Tree;
import com.telsaria.cuba.gui.components.actions.ListAction;
import com.telsaria.cuba.gui.components.data.datagrid.ContainerDataGridItems;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.model.impl.CollectionContainerImpl;
import com.telsaria.cuba.gui.sys.ValueFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/** The headless table, data grid and tree. Selecting rows sets the container's current item. */
public class WebLists {

    public abstract static class ListImpl<E> extends WebAbstractComponent<com.vaadin.ui.Component> implements ListComponent<E> {
        protected CollectionContainerImpl<E> container;
        protected final Set<E> selected = new LinkedHashSet<>();
        protected final Map<String, Action> actions = new LinkedHashMap<>();
        protected final Map<String, ColumnImpl<E>> columns = new LinkedHashMap<>();
        protected WebContainers.ButtonsPanelImpl buttonsPanel;

        public ButtonsPanel getButtonsPanel() {
            if (buttonsPanel == null) {
                buttonsPanel = new WebContainers.ButtonsPanelImpl();
                buttonsPanel.setParent(this);
            }
            return buttonsPanel;
        }

        public CollectionContainerImpl<E> getContainer() {
            return container;
        }

        public void setContainer(CollectionContainer<E> container) {
            this.container = (CollectionContainerImpl<E>) container;
            this.container.getEventHub().subscribe(CollectionContainer.CollectionChangeEvent.class, e -> {
                List<E> kept = new ArrayList<>(this.container.getItems());
                kept.retainAll(selected);
                selected.clear();
                selected.addAll(kept);
            });
            this.container.getEventHub().subscribe(InstanceContainer.ItemChangeEvent.class, e -> {
                Object item = e.getItem();
                if (item == null) {
                    selected.clear();
                } else if (!selected.contains(item)) {
                    selected.clear();
                    selected.add(this.container.getItem());
                }
            });
        }

        @Override
        public E getSingleSelected() {
            return selected.isEmpty() ? null : selected.iterator().next();
        }

        @Override
        public Set<E> getSelected() {
            return new LinkedHashSet<>(selected);
        }

        @Override
        public void setSelected(E item) {
            setSelected(item == null ? Collections.emptyList() : Collections.singletonList(item));
        }

        @Override
        public void setSelected(Collection<E> items) {
            selected.clear();
            selected.addAll(items);
            if (container != null) {
                container.setItem(items.isEmpty() ? null : items.iterator().next());
            }
            selectionChanged();
        }

        /**
         * Empty in this stub, so of the three lists only TreeImpl publishes a selection event,
         * while the framework's Table and DataGrid fire selection events themselves.
         */
        protected void selectionChanged() {
        }

        @Override
        public Collection<Action> getActions() {
            return new ArrayList<>(actions.values());
        }

        @Override
        public Action getAction(String id) {
            return actions.get(id);
        }

        @Override
        public void addAction(Action action) {
            if (action instanceof ListAction) {
                ((ListAction) action).setTarget(this);
            }
            actions.put(action.getId(), action);
        }

        @Override
        public List<E> getRows() {
            return container == null ? Collections.emptyList() : container.getItems();
        }

        @Override
        public List<String> getColumnIds() {
            return new ArrayList<>(columns.keySet());
        }

        public ColumnImpl<E> getColumn(String columnId) {
            return columns.get(columnId);
        }

        public ColumnImpl<E> addColumn(String columnId, String property, String caption) {
            ColumnImpl<E> column = new ColumnImpl<>(columnId, property, caption);
            columns.put(columnId, column);
            return column;
        }

        @Override
        public String getCellText(E item, String columnId) {
            Object value = columns.get(columnId).getValue(item);
            if (value instanceof Table.PlainTextCell) {
                return ((Table.PlainTextCell) value).getText();
            }
            if (value instanceof WebAbstractField) {
                return ((WebAbstractField<?>) value).getText();
            }
            if (value instanceof WebAbstractComponent) {
                String caption = ((WebAbstractComponent<?>) value).getCaption();
                return caption != null ? caption : "";
            }
            return ValueFormat.format(value);
        }
    }

    public static class ColumnImpl<E> implements DataGrid.Column<E> {
        protected final String id;
        protected final String property;
        protected String caption;
        protected Function<E, Object> generator;
        protected DataGrid.Renderer renderer;
        protected double width;

        public ColumnImpl(String id, String property, String caption) {
            this.id = id;
            this.property = property;
            this.caption = caption;
        }

        @Override
        public String getId() {
            return id;
        }

        public String getCaption() {
            return caption;
        }

        /** The generated value (maybe a component), else the property value. */
        public Object getValue(E item) {
            return generator != null ? generator.apply(item) : ((Instance) item).getValue(property);
        }

        /**
         * Width here, and the renderer below, are only stored: getCellText reads neither, while
         * the framework's DataGrid sizes and draws cells with them.
         */
        @Override
        public void setWidth(double width) {
            this.width = width;
        }

        @Override
        public void setRenderer(DataGrid.Renderer renderer) {
            this.renderer = renderer;
        }
    }

    public static class TableImpl<E> extends ListImpl<E> implements Table<E> {

        @Override
        public void addGeneratedColumn(String columnId, ColumnGenerator<E> generator) {
            ColumnImpl<E> column = columns.containsKey(columnId) ? columns.get(columnId) : addColumn(columnId, null, columnId);
            column.generator = generator::generateCell;
        }

    }

    public static class DataGridImpl<E> extends ListImpl<E> implements DataGrid<E> {
        protected final List<HeaderRowImpl> headerRows = new ArrayList<>(Collections.singletonList(new HeaderRowImpl()));
        protected Action itemClickAction;
        protected Function<? super E, String> rowDescriptionProvider;

        @Override
        public void setItems(ContainerDataGridItems<E> items) {
            setContainer(items.getContainer());
            if (columns.isEmpty()) {
                for (MetaProperty p : AppBeans.get(Metadata.class).getClassNN(container.getEntityClass()).getProperties()) {
                    addColumn(p.getName(), p.getName(), p.getName());
                }
            }
        }

        @Override
        public <T> Column<E> addGeneratedColumn(String columnId, ColumnGenerator<E, T> generator) {
            ColumnImpl<E> column = columns.containsKey(columnId) ? columns.get(columnId) : addColumn(columnId, null, columnId);
            column.generator = item -> generator.getValue(new ColumnGeneratorEvent<>(item));
            return column;
        }

        @Override
        public void removeColumn(String columnId) {
            columns.remove(columnId);
        }

        @Override
        public HeaderRow getDefaultHeaderRow() {
            return headerRows.get(headerRows.size() - 1);
        }

        @Override
        public HeaderRow prependHeaderRow() {
            HeaderRowImpl row = new HeaderRowImpl();
            headerRows.add(0, row);
            return row;
        }

        /**
         * Does nothing in this stub, while the framework's DataGrid uses this setting to allow or
         * forbid users hiding columns.
         */
        @Override
        public void setColumnsCollapsingAllowed(boolean allowed) {
        }

        /**
         * Also ignored here, while the framework's DataGrid uses it to allow or forbid dragging
         * columns into a new order.
         */
        @Override
        public void setColumnReorderingAllowed(boolean allowed) {
        }

        @Override
        public <R extends Renderer> R createRenderer(Class<R> type) {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create renderer " + type, e);
            }
        }

        @Override
        public void setItemClickAction(Action action) {
            this.itemClickAction = action;
        }

        public void setRowDescriptionProvider(Function<? super E, String> provider) {
            this.rowDescriptionProvider = provider;
        }

        @Override
        public void clickItem(E item) {
            checkActionable();
            setSelected(item);
            if (itemClickAction != null) {
                itemClickAction.actionPerform(this);
            }
        }
    }

    public static class HeaderRowImpl implements DataGrid.HeaderRow {
        protected final Map<String, HeaderCellImpl> cells = new LinkedHashMap<>();

        @Override
        public DataGrid.HeaderCell getCell(String columnId) {
            return cells.computeIfAbsent(columnId, c -> new HeaderCellImpl());
        }

        @Override
        public DataGrid.HeaderCell join(String... columnIds) {
            HeaderCellImpl cell = new HeaderCellImpl();
            for (String columnId : columnIds) {
                cells.put(columnId, cell);
            }
            return cell;
        }
    }

    public static class HeaderCellImpl implements DataGrid.HeaderCell {
        protected Component component;

        @Override
        public void setComponent(Component component) {
            this.component = component;
        }

        @Override
        public Component getComponent() {
            return component;
        }
    }

    public static class TreeImpl<E> extends ListImpl<E> implements Tree<E> {
        protected String hierarchyProperty;
        protected Function<? super E, String> iconProvider;
        protected boolean expanded;

        public TreeImpl() {
            addColumn("caption", null, "caption").generator = item -> item;
        }

        public void setHierarchyProperty(String hierarchyProperty) {
            this.hierarchyProperty = hierarchyProperty;
        }

        public void setCaptionProperty(String captionProperty) {
            columns.get("caption").generator = item -> ((Instance) item).getValue(captionProperty);
        }

        /**
         * Only sets a flag. getRows lists every row whether or not this was called, while the
         * framework's Tree expands all nodes on screen.
         */
        @Override
        public void expandTree() {
            expanded = true;
        }

        public void setIconProvider(Function<? super E, String> iconProvider) {
            this.iconProvider = iconProvider;
        }

        @Override
        protected void selectionChanged() {
            events.publish(new SelectionEvent<>(this, getSelected()));
        }

        /** The parent of a row, or null for a root. */
        public E getParentItem(E item) {
            E parentItem = hierarchyProperty == null ? null : ((Instance) item).getValue(hierarchyProperty);
            return parentItem != null && super.getRows().contains(parentItem) ? parentItem : null;
        }

        /** Depth first: each row followed by its children. */
        @Override
        public List<E> getRows() {
            List<E> rows = new ArrayList<>();
            addChildren(null, rows);
            return rows;
        }

        private void addChildren(E parentItem, List<E> rows) {
            for (E item : super.getRows()) {
                if (Objects.equals(getParentItem(item), parentItem)) {
                    rows.add(item);
                    addChildren(item, rows);
                }
            }
        }
    }
}
