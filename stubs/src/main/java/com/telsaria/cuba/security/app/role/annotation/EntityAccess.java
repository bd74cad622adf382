// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.app.role.annotation;

import com.telsaria.cuba.security.entity.EntityOp;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(EntityAccessContainer.class)
public @interface EntityAccess {
    Class<?> entityClass() default void.class;

    String entityName() default "";

    EntityOp[] operations() default {};
}
