// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

import com.telsaria.chile.core.model.impl.AbstractInstance;

import java.io.Serializable;
import java.util.Objects;

/** Equal by class and id; an entity without id equals only itself. */
public abstract class BaseGenericIdEntity<T> extends AbstractInstance implements Entity<T>, Serializable {

    protected transient boolean __new = true;

    @Override
    public abstract T getId();

    /** Called when the host copies an entity into another instance. */
    protected void copySystemState(BaseGenericIdEntity src) {
        __new = src.__new;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || getId() == null) {
            return false;
        }
        return getId().equals(((BaseGenericIdEntity<?>) o).getId());
    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "-" + getId();
    }

    static boolean isNew(BaseGenericIdEntity<?> entity) {
        return entity.__new;
    }

    static void setNew(BaseGenericIdEntity<?> entity, boolean isNew) {
        entity.__new = isNew;
    }

    static void copySystemState(BaseGenericIdEntity<?> src, BaseGenericIdEntity<?> dst) {
        dst.copySystemState(src);
    }
}
