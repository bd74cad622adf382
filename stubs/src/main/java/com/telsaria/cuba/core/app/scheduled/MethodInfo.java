// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.app.scheduled;

import java.util.List;

public class MethodInfo {
    private final String name;
    private final List<MethodParameterInfo> parameters;

    public MethodInfo(String name, List<MethodParameterInfo> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public List<MethodParameterInfo> getParameters() {
        return parameters;
    }
}
