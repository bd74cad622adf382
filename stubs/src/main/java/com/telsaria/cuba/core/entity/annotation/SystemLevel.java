// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface SystemLevel {
}
