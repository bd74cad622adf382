/*
 * Editor for a form parameter whose value is either typed directly or picked from process variable
 * names supplied by the opener. The value source decides which of the two input fields is visible,
 * and changing the source clears the stored value and runs the visibility check again. The opener
 * must call setProcessVariableNames before show, because the lookup options are read only at that
 * point.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.formparam;

import com.telsaria.addon.bproc.web.entities.model.FormParamModel;
import com.telsaria.addon.bproc.web.entities.model.FormParamValueSource;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;

import javax.inject.Inject;

@UiController("bproc_FormParam.edit")
@UiDescriptor("form-param-edit.xml")
@PrimaryEditorScreen(FormParamModel.class)
@EditedEntityContainer("formParamDc")
public class FormParamEdit extends StandardEditor<FormParamModel> {

    @Inject
    protected TextField<String> nameField;

    @Inject
    protected LookupField<String> valueProcessVariableLookup;

    @Inject
    protected TextField<String> valueField;

    /**
     * Read once in onBeforeShow; setting it after the screen is shown does not update the lookup.
     */
    protected List<String> processVariableNames;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        initFieldsVisibility();

        valueProcessVariableLookup.setOptionsList(processVariableNames);

        // Focus goes to the name when it can be edited, otherwise to the direct value field if
        // that source is selected; if neither holds, no field is focused.
        if (nameField.isEditable()) {
            nameField.focus();
        } else if (valueField.isVisible()) {
            valueField.focus();
        }
    }

    protected void initFieldsVisibility() {
        FormParamValueSource valueSource = getEditedEntity().getValueSource();
        // When the value source is null, both value fields are hidden.
        valueField.setVisible(valueSource == FormParamValueSource.DIRECT_VALUE);
        valueProcessVariableLookup.setVisible(valueSource == FormParamValueSource.PROCESS_VARIABLE);
    }

    @Subscribe(id = "formParamDc", target = Target.DATA_CONTAINER)
    protected void onFormParamDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<FormParamModel> event) {
        if ("valueSource".equals(event.getProperty())) {
            // A value kept from one source would not fit the other, so it is cleared before the
            // fields are swapped.
            getEditedEntity().setValue(null);
            initFieldsVisibility();
        }
    }

    @Install(to = "valueProcessVariableLookup", subject = "newOptionHandler")
    protected void valueProcessVariableLookupNewOptionHandler(String value) {
        getEditedEntity().setValue(value);
    }

    public void setProcessVariableNames(List<String> processVariableNames) {
        this.processVariableNames = processVariableNames;
    }

    public void setNameFieldEditable(boolean editable) {
        nameField.setEditable(editable);
    }
}
