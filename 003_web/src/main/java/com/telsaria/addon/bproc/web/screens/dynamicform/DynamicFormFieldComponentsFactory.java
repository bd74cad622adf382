/*
 * Declares the factory, registered under NAME, that turns one process form field into a UI
 * component.
 */
package com.telsaria.addon.bproc.web.screens.dynamicform;

import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.cuba.gui.components.Component;

public interface DynamicFormFieldComponentsFactory {

    String NAME = "bproc_DynamicFormFieldComponentsFactory";

    Component createComponent(FormField formField);
}
