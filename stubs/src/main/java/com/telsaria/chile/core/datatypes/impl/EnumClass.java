// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.datatypes.impl;

public interface EnumClass<T> {
    T getId();
}
