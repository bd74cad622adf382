// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

/** The containers and loaders of a screen or fragment. */
public interface ScreenData {
    DataContext getDataContext();

    <C extends InstanceContainer<?>> C getContainer(String id);

    <L extends DataLoader> L getLoader(String id);

    void loadAll();
}
