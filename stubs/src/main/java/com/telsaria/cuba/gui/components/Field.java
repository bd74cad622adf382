// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface Field<V> extends HasValue<V>, Component.HasCaption, Component.Editable {
    boolean isRequired();

    void setRequired(boolean required);

    String getRequiredMessage();

    void setRequiredMessage(String message);
}
