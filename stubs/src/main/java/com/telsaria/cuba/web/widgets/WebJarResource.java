// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Browser resources of a component; headless, nothing reads it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebJarResource {
    String[] value();
}
