// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface MetaProperty {
    boolean mandatory() default false;
}
