// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model;

public interface MetadataObject {
    String getName();
}
