/*
 * Exposes an element's list of ExtensionPropertyModel entries, which the setter replaces as a
 * whole, together with the element's business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

import java.util.List;

public interface HasExtensionProperties extends HasBusinessId {
    List<ExtensionPropertyModel> getExtensionProperties();

    void setExtensionProperties(List<ExtensionPropertyModel> extensionProperties);
}
