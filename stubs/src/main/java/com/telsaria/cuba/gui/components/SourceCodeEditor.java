// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

public interface SourceCodeEditor extends TextInputField<String> {
}
