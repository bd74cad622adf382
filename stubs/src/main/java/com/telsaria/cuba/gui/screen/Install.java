// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Hands the method to the setter set&lt;Subject&gt; of the target; subject defaults to the method name. */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface Install {
    String to() default "";

    String subject() default "";

    Target target() default Target.COMPONENT;
}
