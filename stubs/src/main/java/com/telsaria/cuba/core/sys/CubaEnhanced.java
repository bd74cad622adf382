// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.sys;

/** Marks entities whose setters notify property-change listeners. */
public interface CubaEnhanced {
}
