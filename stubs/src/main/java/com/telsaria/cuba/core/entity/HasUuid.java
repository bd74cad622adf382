// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

import java.util.UUID;

public interface HasUuid {
    UUID getUuid();

    void setUuid(UUID uuid);
}
