// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No id: a screen lifecycle event by parameter type. "comp": an event of component or screen action
 * "comp". "comp.action": an action of a component. With target DATA_CONTAINER: a container event.
 */
@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface Subscribe {
    String value() default "";

    String id() default "";

    Target target() default Target.COMPONENT;
}
