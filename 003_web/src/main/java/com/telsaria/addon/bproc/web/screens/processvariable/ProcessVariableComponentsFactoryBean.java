/*
 * Maps a process variable's type name to a new, unbound input component for its value. String and
 * numeric types get a text field that parses and formats through the matching datatype, dates a
 * date field and booleans a check box. Files, and entities of the file descriptor type, get an
 * icon-only upload field. Other entities get a picker with open, lookup and clear actions, and
 * entity lists get a list editor. Type names the switch does not know yield null, which the editor
 * screen reports with a label instead.
 */
package com.telsaria.addon.bproc.web.screens.processvariable;

import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.chile.core.datatypes.Datatypes;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Actions;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.Field;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.ListEditor;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.TextField;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under the interface's NAME constant; the editor screen obtains it by
 * the interface type through AppBeans.
 */
@Component(ProcessVariableComponentsFactory.NAME)
public class ProcessVariableComponentsFactoryBean implements ProcessVariableComponentsFactory {

    @Inject
    protected UiComponents uiComponents;
    @Inject
    protected Metadata metadata;
    @Inject
    protected Actions actions;

    @Inject
    protected Logger log = LoggerFactory.getLogger(ProcessVariableComponentsFactoryBean.class);

    @Nullable
    @Override
    public Field createComponent(VariableInstanceData variableInstance) {
        Field component = null;

        switch (variableInstance.getTypeName()) {
            case "string":
                component = createTextField(String.class);
                break;
            case "long":
                component = createTextField(Long.class);
                break;
            case "integer":
                component = createTextField(Integer.class);
                break;
            case "double":
                component = createTextField(Double.class);
                break;
            case "date":
                component = uiComponents.create(DateField.class);
                break;
            case "boolean":
                component = uiComponents.create(CheckBox.class);
                break;
            case "file":
                component = createFileUploadField();
                break;
            case "entity": {
                // For entity types the text value holds the entity name rather than a value, so it
                // decides which component is built.
                String entityName = variableInstance.getTextValue();
                if ("sys$FileDescriptor".equals(entityName)) {
                    component = createFileUploadField();
                } else {
                    PickerField picker = uiComponents.create(PickerField.class);
                    picker.setMetaClass(metadata.getClassNN(entityName));
                    // These standard picker action ids add buttons to open the selected instance,
                    // choose one from a lookup screen, and clear the field.
                    picker.addAction(actions.create("picker_open"));
                    picker.addAction(actions.create("picker_lookup"));
                    picker.addAction(actions.create("picker_clear"));
                    component = picker;
                }
                break;
            }
            // The list editor holds instances of the entity named in the text value, not plain
            // values.
            case "entity-list": {
                String entityName = variableInstance.getTextValue();
                ListEditor listEditor = uiComponents.create(ListEditor.class);
                listEditor.setItemType(ListEditor.ItemType.ENTITY);
                listEditor.setEntityName(entityName);
                component = listEditor;
                break;
            }
            // Unrecognised type names leave the component null.
            default:
                break;
        }

        return component;
    }

    protected TextField createTextField(Class clazz) {
        TextField component = uiComponents.create(TextField.class);
        // Datatypes.getNN resolves the datatype registered for the Java class, so for Long the
        // text "42" becomes 42L and non-numeric text is rejected.
        component.setDatatype(Datatypes.getNN(clazz));
        return component;
    }

    /**
     * The upload and clear buttons show icons instead of captions, and the chosen file's name is
     * displayed.
     */
    protected FileUploadField createFileUploadField() {
        FileUploadField fileUploadField = uiComponents.create(FileUploadField.class);
        fileUploadField.setShowClearButton(true);
        fileUploadField.setShowFileName(true);
        fileUploadField.setUploadButtonCaption("");
        fileUploadField.setUploadButtonIcon("font-icon:UPLOAD");
        fileUploadField.setClearButtonCaption("");
        fileUploadField.setClearButtonIcon("font-icon:REMOVE");
        return fileUploadField;
    }
}
