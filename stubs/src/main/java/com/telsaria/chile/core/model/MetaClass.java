// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model;

import java.util.Collection;

public interface MetaClass extends MetadataObject {
    <T> Class<T> getJavaClass();

    Collection<MetaProperty> getProperties();

    /** Null if there is no such property. */
    MetaProperty getProperty(String name);
}
