/*
 * Shared base for process form screens: it builds the form's components from FormData, and at
 * submit time it stores newly uploaded files and gathers field values into process variables.
 * Components created through DynamicFormFieldComponentsFactory write each edit back into their
 * FormField, and collectProcessVariables reads those same FormField objects. It therefore needs
 * the FormData that was passed to initForm. The start form subclass runs processFileUploadFields
 * before collecting variables, so any new file descriptor among them is already committed.
 */
package com.telsaria.addon.bproc.web.screens.dynamicform;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.FileStorageException;
import com.telsaria.cuba.core.global.PersistenceHelper;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.upload.FileUploadingAPI;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public abstract class DynamicProcessForm extends Screen {

    @Inject
    protected DynamicFormFieldComponentsFactory dynamicFormFieldComponentsFactory;
    @Inject
    protected FileUploadingAPI fileUploadingAPI;
    @Inject
    protected DataManager dataManager;

    /**
     * Adds one component per field, in FormData order. The caption falls back to the field id when
     * it is empty, and a component without caption support gets none.
     */
    protected void initForm(Form form, FormData formData) {
        for (FormField formField : formData.getFields()) {
            String fieldCaption = !Strings.isNullOrEmpty(formField.getCaption()) ? formField.getCaption() : formField.getId();
            Component component = dynamicFormFieldComponentsFactory.createComponent(formField);
            // Each component fills the form's width.
            component.setWidth("100%");
            if (component instanceof Component.HasCaption) {
                ((Component.HasCaption) component).setCaption(fieldCaption);
            }
            form.add(component);
        }
    }

    /**
     * Maps each field id to its current value. A null formData yields an empty map, and a repeated
     * id keeps the later field's value.
     */
    protected Map<String, Object> collectProcessVariables(FormData formData) {
        Map<String, Object> variables = new HashMap<>();
        if (formData != null) {
            for (FormField field : formData.getFields()) {
                variables.put(field.getId(), field.getValue());
            }
        }
        return variables;
    }

    protected void processFileUploadFields(Form form) {
        for (Component component : form.getComponents()) {
            if (component instanceof FileUploadField) {
                FileUploadField fileUploadField = (FileUploadField) component;
                FileDescriptor fd = fileUploadField.getValue();
                // An empty field, or a descriptor that is already persisted, is skipped; only new
                // descriptors are stored and committed.
                if (fd != null && PersistenceHelper.isNew(fd)) {
                    try {
                        // The file content is moved before the descriptor is committed, so a storage
                        // failure is rethrown with no descriptor committed.
                        fileUploadingAPI.putFileIntoStorage(fileUploadField.getFileId(), fd);
                        dataManager.commit(fd);
                    } catch (FileStorageException e) {
                        throw new RuntimeException("Cannot put file into storage", e);
                    }
                }
            }
        }
    }
}
