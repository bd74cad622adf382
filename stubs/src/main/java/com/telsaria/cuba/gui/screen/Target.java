// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

/**
 * Lacks the framework's CONTROLLER, PARENT_CONTROLLER, FRAME and DATA_LOADER targets.
 */
public enum Target {
    COMPONENT, DATA_CONTAINER, DATA_CONTEXT
}
