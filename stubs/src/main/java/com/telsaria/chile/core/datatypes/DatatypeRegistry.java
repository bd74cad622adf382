// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.datatypes;

public class DatatypeRegistry {
    public <T> Datatype<T> getNN(Class<T> javaClass) {
        return Datatypes.getNN(javaClass);
    }
}
