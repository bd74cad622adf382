// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

/** The root layout of a fragment. */
public interface Fragment extends ComponentContainer {
}
