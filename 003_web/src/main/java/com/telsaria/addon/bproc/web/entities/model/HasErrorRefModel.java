/*
 * Adds a getter and setter for an ErrorRefModel to elements that carry a business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasErrorRefModel extends HasBusinessId {

    ErrorRefModel getErrorRefModel();

    void setErrorRefModel(ErrorRefModel errorRefModel);
}
