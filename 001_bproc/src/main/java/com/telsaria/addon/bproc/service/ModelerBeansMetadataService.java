/*
 * Describes the available beans as a map from a string key to that bean's method infos, and
 * renders one method's signature as text.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.cuba.core.app.scheduled.MethodInfo;

import java.util.List;
import java.util.Map;

public interface ModelerBeansMetadataService {

    String NAME = "bproc_ModelerBeansMetadataService";

    /**
     * Returns available beans with their methods.
     */
    Map<String, List<MethodInfo>> getAvailableBeans();

    String getMethodSignature(MethodInfo methodInfo);
}
