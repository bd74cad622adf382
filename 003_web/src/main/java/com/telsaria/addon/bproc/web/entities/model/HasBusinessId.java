/*
 * Gives access to an element's string business id; several interfaces here extend it.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasBusinessId {
    String getBusinessId();

    void setBusinessId(String businessId);
}
