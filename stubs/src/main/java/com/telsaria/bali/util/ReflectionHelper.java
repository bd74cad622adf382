// Part of the plain stand-in for the host framework.
package com.telsaria.bali.util;

public class ReflectionHelper {
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class not found: " + className, e);
        }
    }
}
