/*
 * Exposes an element's list of ExecutionListenerModel entries, which the setter replaces as a
 * whole, together with the element's business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

import java.util.List;

public interface HasExecutionListeners extends HasBusinessId {
    List<ExecutionListenerModel> getExecutionListeners();

    void setExecutionListeners(List<ExecutionListenerModel> executionListeners);
}
