// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

import javax.persistence.Id;
import java.util.UUID;

public abstract class BaseUuidEntity extends BaseGenericIdEntity<UUID> implements HasUuid {

    @Id
    protected UUID id = UUID.randomUUID();

    @Override
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public UUID getUuid() {
        return id;
    }

    @Override
    public void setUuid(UUID uuid) {
        this.id = uuid;
    }
}
