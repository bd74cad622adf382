// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;

public class PersistenceHelper {
    public static boolean isNew(Object entity) {
        return entity instanceof BaseGenericIdEntity && BaseEntityInternalAccess.isNew((BaseGenericIdEntity<?>) entity);
    }
}
