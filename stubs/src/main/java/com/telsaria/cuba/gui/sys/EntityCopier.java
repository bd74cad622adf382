// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.chile.core.model.impl.AbstractInstance;
import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.entity.BaseGenericIdEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Copies entity state: every non-static, non-transient field below AbstractInstance (lists and sets
 * copied, their elements shared), then the system state.
 */
public class EntityCopier {

    /** A new instance with the state of the entity. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T entity) {
        try {
            T copy = (T) entity.getClass().getDeclaredConstructor().newInstance();
            for (Map.Entry<Field, Object> e : state(entity).entrySet()) {
                e.getKey().set(copy, e.getValue());
            }
            copySystemState(entity, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot copy " + entity, e);
        }
    }

    /** Copies the state of src into dst through dst's setters, so dst's listeners hear the changes. */
    public static void copyInto(Object src, Object dst) {
        try {
            for (Map.Entry<Field, Object> e : state(src).entrySet()) {
                Object current = e.getKey().get(dst);
                if (!Objects.equals(current, e.getValue())) {
                    ((Instance) dst).setValue(e.getKey().getName(), e.getValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        copySystemState(src, dst);
    }

    private static Map<Field, Object> state(Object entity) throws IllegalAccessException {
        Map<Field, Object> state = new LinkedHashMap<>();
        for (Class<?> c = entity.getClass(); c != null && c != AbstractInstance.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value instanceof List) {
                        value = new ArrayList<>((Collection<?>) value);
                    } else if (value instanceof Set) {
                        value = new LinkedHashSet<>((Collection<?>) value);
                    }
                    state.put(field, value);
                }
            }
        }
        return state;
    }

    private static void copySystemState(Object src, Object dst) {
        if (src instanceof BaseGenericIdEntity) {
            BaseEntityInternalAccess.copySystemState((BaseGenericIdEntity<?>) src, (BaseGenericIdEntity<?>) dst);
        }
    }
}
