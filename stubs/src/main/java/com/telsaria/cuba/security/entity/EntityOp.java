// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.entity;

public enum EntityOp {
    CREATE, READ, UPDATE, DELETE
}
