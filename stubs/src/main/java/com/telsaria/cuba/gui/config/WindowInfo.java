// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.config;

public class WindowInfo {
    private final String id;
    private final Class<?> controllerClass;

    public WindowInfo(String id, Class<?> controllerClass) {
        this.id = id;
        this.controllerClass = controllerClass;
    }

    public String getId() {
        return id;
    }

    public Class<?> getControllerClass() {
        return controllerClass;
    }
}
