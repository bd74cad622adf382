// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

public interface TenantEntity {
    default String getTenantId() {
        return getSysTenantId();
    }

    default String getSysTenantId() {
        return null;
    }

    default void setSysTenantId(String sysTenantId) {
    }
}
