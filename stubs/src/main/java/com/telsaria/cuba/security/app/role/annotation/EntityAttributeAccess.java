// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.app.role.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(EntityAttributeAccessContainer.class)
public @interface EntityAttributeAccess {
    Class<?> entityClass() default void.class;

    String entityName() default "";

    String[] view() default {};

    String[] modify() default {};
}
