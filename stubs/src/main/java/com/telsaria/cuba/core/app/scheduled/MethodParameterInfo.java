// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.app.scheduled;

public class MethodParameterInfo {
    private final String typeName;
    private final String name;

    public MethodParameterInfo(String typeName, String name) {
        this.typeName = typeName;
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getName() {
        return name;
    }
}
