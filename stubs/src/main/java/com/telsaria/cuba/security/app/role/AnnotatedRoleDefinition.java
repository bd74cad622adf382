// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.app.role;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.cuba.security.app.role.annotation.EntityAccess;
import com.telsaria.cuba.security.app.role.annotation.EntityAttributeAccess;
import com.telsaria.cuba.security.app.role.annotation.ScreenAccess;
import com.telsaria.cuba.security.role.EntityAttributePermissionsContainer;
import com.telsaria.cuba.security.role.EntityPermissionsContainer;
import com.telsaria.cuba.security.role.ScreenPermissionsContainer;

import javax.persistence.Entity;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;

/** Builds the permissions from the annotations on the overriding methods of the runtime class. */
public abstract class AnnotatedRoleDefinition {

    public ScreenPermissionsContainer screenPermissions() {
        ScreenPermissionsContainer container = new ScreenPermissionsContainer();
        ScreenAccess access = method("screenPermissions").getAnnotation(ScreenAccess.class);
        if (access != null) {
            container.getScreenIds().addAll(Arrays.asList(access.screenIds()));
        }
        return container;
    }

    public EntityPermissionsContainer entityPermissions() {
        EntityPermissionsContainer container = new EntityPermissionsContainer();
        for (EntityAccess access : method("entityPermissions").getAnnotationsByType(EntityAccess.class)) {
            container.getOperations().computeIfAbsent(entityName(access.entityClass(), access.entityName()),
                    k -> new LinkedHashSet<>()).addAll(Arrays.asList(access.operations()));
        }
        return container;
    }

    public EntityAttributePermissionsContainer entityAttributePermissions() {
        EntityAttributePermissionsContainer container = new EntityAttributePermissionsContainer();
        for (EntityAttributeAccess access : method("entityAttributePermissions").getAnnotationsByType(EntityAttributeAccess.class)) {
            String name = entityName(access.entityClass(), access.entityName());
            container.getView().computeIfAbsent(name, k -> new LinkedHashSet<>()).addAll(Arrays.asList(access.view()));
            container.getModify().computeIfAbsent(name, k -> new LinkedHashSet<>()).addAll(Arrays.asList(access.modify()));
        }
        return container;
    }

    private Method method(String name) {
        try {
            return getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String entityName(Class<?> entityClass, String entityName) {
        if (entityClass == void.class) {
            return entityName;
        }
        MetaClass metaClass = entityClass.getAnnotation(MetaClass.class);
        Entity entity = entityClass.getAnnotation(Entity.class);
        return metaClass != null ? metaClass.name() : entity != null ? entity.name() : entityClass.getName();
    }
}
