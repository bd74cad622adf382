// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.app.role.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Role {
    String name();
}
