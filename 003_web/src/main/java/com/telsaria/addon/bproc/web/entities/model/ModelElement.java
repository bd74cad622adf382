/*
 * Declares no members and serves only as a marker type.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface ModelElement {
}
