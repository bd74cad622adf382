// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

public enum DeletePolicy {
    CASCADE
}
