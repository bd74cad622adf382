// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

/**
 * Lacks the framework's NEW_WINDOW and ROOT modes.
 */
public enum OpenMode {
    DIALOG, NEW_TAB, THIS_TAB
}
