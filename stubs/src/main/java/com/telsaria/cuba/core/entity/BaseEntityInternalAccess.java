// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

public class BaseEntityInternalAccess {
    public static boolean isNew(BaseGenericIdEntity<?> entity) {
        return BaseGenericIdEntity.isNew(entity);
    }

    public static void setNew(BaseGenericIdEntity<?> entity, boolean isNew) {
        BaseGenericIdEntity.setNew(entity, isNew);
    }

    public static void copySystemState(BaseGenericIdEntity<?> src, BaseGenericIdEntity<?> dst) {
        BaseGenericIdEntity.copySystemState(src, dst);
    }
}
