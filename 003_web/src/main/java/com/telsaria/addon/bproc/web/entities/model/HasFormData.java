/*
 * Lets code read and replace an element's FormDataModel without knowing its concrete class.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasFormData {
    FormDataModel getFormData();

    void setFormData(FormDataModel formData);
}
