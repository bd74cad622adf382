// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.role;

import java.util.LinkedHashSet;
import java.util.Set;

public class ScreenPermissionsContainer {
    private final Set<String> screenIds = new LinkedHashSet<>();

    public Set<String> getScreenIds() {
        return screenIds;
    }
}
