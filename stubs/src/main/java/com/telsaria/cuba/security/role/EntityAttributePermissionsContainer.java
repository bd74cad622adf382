// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.role;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EntityAttributePermissionsContainer {
    /** Entity name to the attributes (or "*") that may be viewed / modified. */
    private final Map<String, Set<String>> view = new LinkedHashMap<>();
    private final Map<String, Set<String>> modify = new LinkedHashMap<>();

    public Map<String, Set<String>> getView() {
        return view;
    }

    public Map<String, Set<String>> getModify() {
        return modify;
    }
}
