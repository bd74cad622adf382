/*
 * Edits one form field model. Before the screen is shown, it fills the option lists of its lookups
 * and shows only the inputs that fit the field type. Each property-backed input writes into the
 * entity's list of name/value properties through one shared listener. Changing the type resets
 * those inputs and their visibility, and choosing a business id that matches a known process
 * variable copies that variable's type. The caller must call setExistingProcessVariables before
 * the screen opens, because onBeforeShow and the businessId handler read that list without a null
 * check.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.formfield;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.FormFieldEnumValueModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldPropertyModel;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.services.BprocStringUtils;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.chile.core.model.MetadataObject;
import com.telsaria.cuba.core.global.MessageTools;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.config.WindowConfig;
import com.telsaria.cuba.gui.config.WindowInfo;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_FormField.edit")
@UiDescriptor("form-field-edit.xml")
@EditedEntityContainer("formFieldDc")
@PrimaryEditorScreen(FormFieldModel.class)
public class FormFieldEdit extends StandardEditor<FormFieldModel> {

    @Inject
    protected InstanceContainer<FormFieldModel> formFieldDc;
    @Inject
    protected CollectionContainer<FormFieldPropertyModel> propertiesDc;
    @Inject
    protected LookupField<String> formFieldTypeLookupField;
    @Inject
    protected LookupField<String> uiComponentLookupField;
    @Inject
    protected Metadata metadata;
    @Inject
    protected LookupField<String> entityNameLookupField;
    @Inject
    protected LookupField enumClassLookupField;
    @Inject
    protected TextArea<String> queryTextField;
    @Inject
    protected LookupField<String> lookupScreenLookupField;
    @Inject
    protected WindowConfig windowConfig;
    @Inject
    protected MessageTools messageTools;
    @Inject
    protected BprocStringUtils bprocStringUtils;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected Table<FormFieldEnumValueModel> enumValuesTable;
    @Inject
    protected CollectionContainer<FormFieldEnumValueModel> enumValuesDc;
    @Inject
    protected Notifications notifications;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected LookupField<String> processVariableLookup;

    /**
     * True only from initAutomaticCaptionUpdate until the caption is first filled from a business
     * id or edited by hand.
     */
    protected boolean automaticCaptionUpdate = false;

    /**
     * Set by the caller and used only to match names. Both uses dereference it directly, so a null
     * list throws when the screen is shown.
     */
    protected List<ProcessVariableModel> existingProcessVariables;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        FormFieldModel formField = formFieldDc.getItem();

        initFieldsVisibility(formField);
        initFormFieldTypeLookupField();
        initEntityNameLookupField(formField);
        initEnumClassLookupField(formField);
        initUiComponentLookupField(formField);
        initQueryTextField(formField);
        initLookupScreenLookupField(formField);

        // Only a field with neither business id nor caption gets automatic captions, so existing
        // fields keep what they have.
        if (Strings.isNullOrEmpty(formField.getBusinessId()) && Strings.isNullOrEmpty(formField.getCaption()))
            initAutomaticCaptionUpdate();
        // Known process variable names become the choices; a name typed that is not in the list
        // goes to processVariableLookupNewOptionHandler.
        processVariableLookup.setOptionsList(existingProcessVariables.stream()
                .map(ProcessVariableModel::getName)
                .collect(Collectors.toList()));

    }

    /**
     * Fills the caption from the first entered business id until the caption is edited manually.
     */
    protected void initAutomaticCaptionUpdate() {
        automaticCaptionUpdate = true;
        // This listener runs alongside onFormFieldDcItemPropertyChange for every property change
        // of the edited item.
        formFieldDc.addItemPropertyChangeListener(e -> {
            // Fills only while the caption is still empty, using camelCaseToWords on the new
            // business id, and then turns the flag off so later business id edits leave the
            // caption alone.
            if (automaticCaptionUpdate && "businessId".equals(e.getProperty()) && !Strings.isNullOrEmpty((String) e.getValue())
                    && Strings.isNullOrEmpty(e.getItem().getCaption())) {
                e.getItem().setCaption(bprocStringUtils.camelCaseToWords((String) e.getValue()));
                automaticCaptionUpdate = false;
            }
            // A manual caption edit stops the automatic fill. The automatic setCaption above also
            // fires this event, so the flag is cleared either way.
            if ("caption".equals(e.getProperty()))
                automaticCaptionUpdate = false;
        });
    }

    @Subscribe(id = "formFieldDc", target = Target.DATA_CONTAINER)
    protected void onFormFieldDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<FormFieldModel> event) {
        // Changes to any other property are ignored here.
        switch (event.getProperty()) {
            case "type":
                // The defaults are written before visibility is recomputed, so
                // initFieldsVisibility sees the uiComponent just chosen. Enum values are dropped
                // because only the "enum" type shows them.
                setDefaultFieldPropertiesValues(event.getItem());
                initFieldsVisibility(event.getItem());
                enumValuesDc.getMutableItems().clear();
                break;
            case "businessId":
                // If the new business id equals a process variable name, that variable's type is
                // copied. When this changes the type, the resulting event runs the "type" branch
                // above.
                existingProcessVariables.stream()
                        .filter(processVariableModel -> processVariableModel.getName().equals(getEditedEntity().getBusinessId()))
                        .findAny()
                        .ifPresent(processVariableModel -> getEditedEntity().setType(processVariableModel.getType()));
                break;
        }
    }

    /**
     * Clearing each input fires its property listener, which removes the stored property, so old
     * entity, enum, query and screen settings do not survive a type change. For example, type
     * "user" then gets uiComponent "lookupField", and the uiComponent listener shows the query
     * input and hides the lookup screen. A null type stops after the clearing.
     */
    protected void setDefaultFieldPropertiesValues(FormFieldModel formField) {
        String type = formField.getType();

        uiComponentLookupField.setValue(null);
        lookupScreenLookupField.setValue(null);
        queryTextField.setValue(null);
        entityNameLookupField.setValue(null);
        enumClassLookupField.setValue(null);

        if (type == null)
            return;

        switch (type) {
            case "entity":
            case "entityList":
                uiComponentLookupField.setValue("pickerField");
                break;
            case "user":
            case "userList":
                uiComponentLookupField.setValue("lookupField");
                break;

        }
    }

    /**
     * Example: type "entityList" with uiComponent "pickerField" shows the entity name, UI
     * component and lookup screen inputs and hides the query and enum inputs. Type "platformEnum"
     * shows only the enum class input.
     */
    protected void initFieldsVisibility(FormFieldModel formField) {
        String type = formField.getType();

        entityNameLookupField.setVisible("entity".equals(type) || "entityList".equals(type));
        enumClassLookupField.setVisible("platformEnum".equals(type));

        uiComponentLookupField.setVisible("entity".equals(type) || "entityList".equals(type)
                || "user".equals(type) || "userList".equals(type));

        String uiComponentValue = formField.getPropertiesMap().get("uiComponent");
        queryTextField.setVisible(("entity".equals(type) || "entityList".equals(type)
                || "user".equals(type) || "userList".equals(type)) && "lookupField".equals(uiComponentValue));

        lookupScreenLookupField.setVisible(("entity".equals(type) || "entityList".equals(type)
                || "user".equals(type) || "userList".equals(type)) && "pickerField".equals(uiComponentValue));

        enumValuesTable.setVisible("enum".equals(type));
    }

    protected void initFormFieldTypeLookupField() {
        formFieldTypeLookupField.setOptionsMap(getFormFieldTypesOptionsMap());
        // Writing the type into the entity fires the container's "type" change, which resets
        // defaults and visibility.
        formFieldTypeLookupField.addValueChangeListener(e -> getEditedEntity().setType(e.getValue()));
    }

    protected Map<String, String> getFormFieldTypesOptionsMap() {
        return modelerPropsPanelUiHelper.getFormFieldTypesOptionsMap();
    }

    protected void initEntityNameLookupField(FormFieldModel formField) {
        MetadataTools metadataTools = metadata.getTools();
        // Choices are persistent, non-system entities, shown as "caption (name)" and stored by
        // name. distinct removes repeated meta classes so that Collectors.toMap does not get
        // duplicate keys, which it rejects.
        Map<String, String> optionsMap = metadata.getClasses().stream()
                .filter(metaClass -> metadataTools.isPersistent(metaClass)
                        && !metadataTools.isSystemLevel(metaClass))
                .distinct()
                .collect(Collectors.toMap(
                        metaClass -> String.format("%s (%s)", messageTools.getEntityCaption(metaClass), metaClass.getName()),
                        MetadataObject::getName));

        entityNameLookupField.setOptionsMap(optionsMap);
        entityNameLookupField.addValueChangeListener(createFieldPropertyValueChangeListener("entityName"));
        entityNameLookupField.setValue(formField.getPropertiesMap().get("entityName"));
    }

    protected void initEnumClassLookupField(FormFieldModel formField) {
        // Fully qualified enum class names serve both as the shown text and as the stored value.
        List<String> optionsList = metadata.getTools().getAllEnums().stream()
                .map(Class::getName)
                .collect(Collectors.toList());
        enumClassLookupField.setOptionsList(optionsList);
        enumClassLookupField.addValueChangeListener(createFieldPropertyValueChangeListener("enumClass"));
        enumClassLookupField.setValue(formField.getPropertiesMap().get("enumClass"));
    }

    protected void initUiComponentLookupField(FormFieldModel formField) {
        uiComponentLookupField.setOptionsMap(getUiComponentOptionsMap());
        uiComponentLookupField.addValueChangeListener(createFieldPropertyValueChangeListener("uiComponent"));
        // A second listener on the same input keeps the two follow-up inputs exclusive.
        // "lookupField" clears the lookup screen, which removes its property through that input's
        // listener, and shows the query. "pickerField" clears the query instead. A null value
        // leaves visibility unchanged.
        uiComponentLookupField.addValueChangeListener(e -> {
            String uiComponentValue = e.getValue();
            if ("lookupField".equals(uiComponentValue)) {
                lookupScreenLookupField.setValue(null);
                lookupScreenLookupField.setVisible(false);
                queryTextField.setVisible(true);
            } else if ("pickerField".equals(uiComponentValue)) {
                queryTextField.setValue(null);
                lookupScreenLookupField.setVisible(true);
                queryTextField.setVisible(false);
            }
        });
        uiComponentLookupField.setValue(formField.getPropertiesMap().get("uiComponent"));
    }

    protected void initQueryTextField(FormFieldModel formField) {
        queryTextField.addValueChangeListener(createFieldPropertyValueChangeListener("query"));
        queryTextField.setValue(formField.getPropertiesMap().get("query"));
    }

    protected void initLookupScreenLookupField(FormFieldModel formField) {
        Collection<WindowInfo> windows = windowConfig.getWindows();
        // Ids are sorted so the list has a stable alphabetical order.
        List<String> screenIds = windows.stream()
                .map(WindowInfo::getId)
                .sorted()
                .collect(Collectors.toList());
        lookupScreenLookupField.setOptionsList(screenIds);
        lookupScreenLookupField.addValueChangeListener(createFieldPropertyValueChangeListener("lookupScreen"));
        lookupScreenLookupField.setValue(formField.getPropertiesMap().get("lookupScreen"));
    }

    /**
     * Shared by the entityName, enumClass, uiComponent, query and lookupScreen inputs, it keeps
     * the property named formFieldPropertyName in step with the input. It creates the property
     * list if it is absent. An empty or null value removes the matching property; otherwise it
     * updates that property or adds a new system property carrying the value.
     */
    protected Consumer<HasValue.ValueChangeEvent<String>> createFieldPropertyValueChangeListener(String formFieldPropertyName) {
        return e -> {
            String value = e.getValue();
            if (getEditedEntity().getProperties() == null)
                getEditedEntity().setProperties(new ArrayList<>());
            FormFieldPropertyModel formFieldProperty = getEditedEntity().getProperties().stream()
                    .filter(property -> formFieldPropertyName.equals(property.getName()))
                    .findAny()
                    .orElse(null);

            if (Strings.isNullOrEmpty(value) && formFieldProperty != null) {
                propertiesDc.getMutableItems().remove(formFieldProperty);
                return;
            }

            if (formFieldProperty == null) {
                formFieldProperty = metadata.create(FormFieldPropertyModel.class);
                formFieldProperty.setName(formFieldPropertyName);
                formFieldProperty.setSystem(true);
                getEditedEntity().getProperties().add(formFieldProperty);
            }
            formFieldProperty.setValue(value);
        };
    }

    protected Map<String, String> getUiComponentOptionsMap() {
        // LinkedHashMap keeps "lookupField" listed before "pickerField". Keys are localized
        // captions and values are the stored ids.
        Map<String, String> optionsMap = new LinkedHashMap<>();
        optionsMap.put(messageBundle.getMessage("lookupField"), "lookupField");
        optionsMap.put(messageBundle.getMessage("pickerField"), "pickerField");

        return optionsMap;
    }

    @Subscribe("enumValuesTable.add")
    protected void onEnumValuesTableAddActionPerformed(Action.ActionPerformedEvent event) {
        // The new row starts with an empty value, which onBeforeClose refuses on commit until the
        // user fills it in.
        enumValuesDc.getMutableItems().add(metadata.create(FormFieldEnumValueModel.class));
    }

    @Subscribe
    protected void onBeforeClose(BeforeCloseEvent event) {
        // Only commit-and-close is blocked while any enum value is null or empty. Other close
        // actions pass even with empty values.
        boolean enumValuesWithEmptyValueExist = enumValuesDc.getItems().stream()
                .anyMatch(enumValue -> Strings.isNullOrEmpty(enumValue.getValue()));
        if (enumValuesWithEmptyValueExist
                && event.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
            notifications.create(Notifications.NotificationType.TRAY)
                    .withCaption(messageBundle.getMessage("enumsWithEmptyValuesFound"))
                    .show();
            event.preventWindowClose();
        }
    }

    /**
     * Must be called before the screen is shown.
     */
    public void setExistingProcessVariables(List<ProcessVariableModel> existingProcessVariables) {
        this.existingProcessVariables = existingProcessVariables;
    }

    @Install(to = "processVariableLookup", subject = "newOptionHandler")
    protected void processVariableLookupNewOptionHandler(String newOption) {
        getEditedEntity().setBusinessId(newOption);
    }

}
