// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.entity;

public abstract class StandardEntity extends BaseUuidEntity {
}
