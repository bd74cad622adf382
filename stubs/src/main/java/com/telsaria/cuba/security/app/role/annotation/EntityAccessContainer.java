// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.app.role.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EntityAccessContainer {
    EntityAccess[] value();
}
