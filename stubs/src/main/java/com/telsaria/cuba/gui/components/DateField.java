// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface DateField<V> extends Field<V> {
    void setResolution(Resolution resolution);

    enum Resolution {
        DAY, MIN
    }
}
