/*
 * Provides the editor for one field entry, where the user picks whether the field carries a
 * string, a string value or an expression, and only the matching input is shown. Before the screen
 * appears, the type lookup is filled with three localized options and preset from whichever value
 * the entity already holds. The initializing flag lets the change handler tell that preset apart
 * from a user's choice. Only a user's choice clears all three stored values before the inputs are
 * switched.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.field;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController("FieldModel.edit")
@UiDescriptor("field-edit.xml")
@PrimaryEditorScreen(FieldModel.class)
@EditedEntityContainer("fieldDc")
public class FieldEdit extends StandardEditor<FieldModel> {

    @Inject
    protected Metadata metadata;
    @Inject
    protected InstanceContainer<FieldModel> fieldDc;
    @Inject
    protected Form fieldForm;
    @Inject
    protected TextField<String> nameField;
    @Inject
    protected LookupField<String> typeLookup;

    @Inject
    protected TextField<String> expressionField;
    @Inject
    protected TextArea<String> stringField;
    @Inject
    protected TextField<String> stringValueField;

    @Inject
    protected MessageBundle messageBundle;

    /**
     * True only while onBeforeShow presets the lookup, so the value-change handler keeps the
     * entity's existing values.
     */
    protected boolean initializing;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        initializing = true;
        initTypeLookup();
        typeLookup.setValue(evaluateInitialTypeValue());
        initializing = false;
        // The fragment's edit action marks the entity as new before opening this screen; here the
        // flag is set back to false.
        BaseEntityInternalAccess.setNew(getEditedEntity(), false);
    }

    protected void initTypeLookup() {
        // LinkedHashMap keeps insertion order, so the options are listed as string, string value,
        // expression. Keys are the shown captions and values are the type codes.
        Map<String, String> options = new LinkedHashMap<>();
        options.put(messageBundle.getMessage("string"), "string");
        options.put(messageBundle.getMessage("stringValue"), "stringValue");
        options.put(messageBundle.getMessage("expression"), "expression");
        typeLookup.setOptionsMap(options);
    }

    @Subscribe("typeLookup")
    protected void onTypeLookupValueChange(HasValue.ValueChangeEvent<String> event) {
        String type = event.getValue();
        // A cleared lookup leaves the visibility and the stored values as they are.
        if (type == null)
            return;

        if (initializing) {
            initComponentsVisibility(type);
        } else {
            // Switching type by hand discards every previous value, not only the one of the old
            // type.
            resetFieldValues();
            initComponentsVisibility(type);
        }
    }

    protected void resetFieldValues() {
        getEditedEntity().setString(null);
        getEditedEntity().setStringValue(null);
        getEditedEntity().setExpression(null);
    }

    protected void initComponentsVisibility(String type) {
        stringField.setVisible("string".equals(type));
        stringValueField.setVisible("stringValue".equals(type));
        expressionField.setVisible("expression".equals(type));
    }

    /**
     * Prefers string value over expression and falls back to "string". For example, stringValue
     * "a" with expression "x" gives "stringValue", and both empty gives "string" even when the
     * string property is empty too.
     */
    protected String evaluateInitialTypeValue() {
        FieldModel field = fieldDc.getItem();
        String typeValue = "string";
        if (!Strings.isNullOrEmpty(field.getStringValue())) {
            typeValue = "stringValue";
        } else if (!Strings.isNullOrEmpty(field.getExpression())) {
            typeValue = "expression";
        }
        return typeValue;
    }
}
