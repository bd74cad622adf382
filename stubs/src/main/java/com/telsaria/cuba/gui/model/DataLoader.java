// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model;

public interface DataLoader {
    void setParameter(String name, Object value);

    void load();
}
