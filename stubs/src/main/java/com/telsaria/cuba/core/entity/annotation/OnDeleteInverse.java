// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity.annotation;

import com.telsaria.cuba.core.global.DeletePolicy;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface OnDeleteInverse {
    DeletePolicy value();
}
