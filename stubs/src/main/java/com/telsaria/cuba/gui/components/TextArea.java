// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface TextArea<V> extends TextInputField<V> {
}
