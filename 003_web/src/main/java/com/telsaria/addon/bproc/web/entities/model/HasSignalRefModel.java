/*
 * Adds access to a SignalRefModel for elements that carry a business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasSignalRefModel extends HasBusinessId {

    SignalRefModel getSignalRefModel();

    void setSignalRefModel(SignalRefModel signalRefModel);
}
