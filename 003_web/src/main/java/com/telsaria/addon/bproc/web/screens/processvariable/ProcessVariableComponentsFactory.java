package com.telsaria.addon.bproc.web.screens.processvariable;

import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.cuba.gui.components.Field;

import javax.annotation.Nullable;

/**
 * Generates UI value components for process variables depending on its type
 */
public interface ProcessVariableComponentsFactory {

    String NAME = "bproc_ProcessVariableValueComponentsFactory";

    /**
     * Returns null when the variable's type name has no matching component, so callers must check
     * the result before using it.
     */
    @Nullable
    Field createComponent(VariableInstanceData variableInstance);
}
