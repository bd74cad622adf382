// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.Collection;

public interface ComponentContainer extends Component {
    void add(Component component);

    void remove(Component component);

    void removeAll();

    /** The direct children. */
    Collection<Component> getComponents();

    /** A component of this container or of its nested containers (fragments excluded), or null. */
    Component getComponent(String id);
}
