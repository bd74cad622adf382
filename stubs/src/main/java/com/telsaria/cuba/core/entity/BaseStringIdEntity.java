// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

/** Subclasses declare their own id field and getter. */
public abstract class BaseStringIdEntity extends BaseGenericIdEntity<String> {
}
