// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

/** Views are named only; the in-memory store always returns whole entities. */
public class View {
    public static final String LOCAL = "_local";
}
