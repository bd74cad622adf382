// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model;

import java.lang.reflect.AnnotatedElement;

public interface MetaProperty extends MetadataObject {
    Class<?> getJavaType();

    boolean isMandatory();

    /** The field, or the getter for a property declared on a method. */
    AnnotatedElement getAnnotatedElement();
}
