/*
 * Returns the extension properties of one element, by its id, within a given process definition.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ExtensionProperty;

import java.util.List;

public interface BprocModelService {

    String NAME = "bproc_BprocModelService";

    List<ExtensionProperty> getElementExtensionProperties(String processDefinitionId, String elementId);
}
