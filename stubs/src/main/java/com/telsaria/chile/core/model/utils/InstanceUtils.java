// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model.utils;

import java.util.Objects;

public class InstanceUtils {
    public static boolean propertyValueEquals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
