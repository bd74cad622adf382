/*
 * Lookup screen that lists form fields supplied by the caller rather than loaded by the screen,
 * and returns the selection made in formFieldsTable.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.formfield;

import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.LookupComponent;
import com.telsaria.cuba.gui.screen.PrimaryLookupScreen;
import com.telsaria.cuba.gui.screen.StandardLookup;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;

import javax.inject.Inject;

@UiController("bproc_FormField.lookup")
@UiDescriptor("form-field-lookup.xml")
@LookupComponent("formFieldsTable")
@PrimaryLookupScreen(FormFieldModel.class)
public class FormFieldLookup extends StandardLookup<FormFieldModel> {

    @Inject
    protected CollectionContainer<FormFieldModel> formFieldsDc;

    /**
     * Replaces the container's items with the given list, which the table then displays.
     */
    public void setFormFields(List<FormFieldModel> formFields) {
        formFieldsDc.setItems(formFields);
    }

}
