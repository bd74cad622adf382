// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface BoxLayout extends ComponentContainer {
    void setSpacing(boolean spacing);

    void expand(Component component);
}
