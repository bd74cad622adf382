// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** Table, DataGrid and Tree: rows of a collection container, a selection and actions. */
public interface ListComponent<E> extends Component {
    E getSingleSelected();

    Set<E> getSelected();

    /** A person selects this row (null: none). */
    void setSelected(E item);

    /** A person selects these rows. */
    void setSelected(Collection<E> items);

    Collection<Action> getActions();

    Action getAction(String id);

    void addAction(Action action);

    /** The rows as shown, in order. */
    List<E> getRows();

    List<String> getColumnIds();

    /** The text a person reads in a cell. */
    String getCellText(E item, String columnId);
}
