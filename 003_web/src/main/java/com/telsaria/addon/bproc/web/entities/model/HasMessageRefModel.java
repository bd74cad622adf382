/*
 * Adds access to a MessageRefModel for elements that carry a business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasMessageRefModel extends HasBusinessId {

    MessageRefModel getMessageRefModel();

    void setMessageRefModel(MessageRefModel messageRefModel);
}
