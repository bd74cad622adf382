// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.role;

import com.telsaria.cuba.security.entity.EntityOp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EntityPermissionsContainer {
    /** Entity name to the allowed operations. */
    private final Map<String, Set<EntityOp>> operations = new LinkedHashMap<>();

    public Map<String, Set<EntityOp>> getOperations() {
        return operations;
    }
}
