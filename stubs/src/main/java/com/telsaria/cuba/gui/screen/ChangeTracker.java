// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

public interface ChangeTracker {
    boolean hasUnsavedChanges();
}
