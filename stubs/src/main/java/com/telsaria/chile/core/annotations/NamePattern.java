// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.annotations;

import java.lang.annotation.*;

/** "format|prop1,prop2": the instance name is String.format(format, values of the properties). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NamePattern {
    String value();
}
