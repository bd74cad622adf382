// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

import com.telsaria.chile.core.model.Instance;

public interface Entity<T> extends Instance {
    T getId();
}
