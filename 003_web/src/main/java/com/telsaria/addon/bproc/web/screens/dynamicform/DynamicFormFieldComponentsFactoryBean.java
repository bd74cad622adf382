/*
 * Builds a UI component for a process form field, chosen by the field's type string, and keeps
 * that component in step with the field. createComponent passes the field to one creator per type.
 * Each creator makes the component through UiComponents, loads the field's current value into it
 * and adds a value change listener that writes each edit back into the FormField, so the FormField
 * holds the latest entered value. The entity creators read settings from the field's properties
 * map (entityName, uiComponent, lookupScreen, query) and load options or values through
 * DataManager. After the creator returns, createComponent applies the field's editable and
 * required flags.
 */
package com.telsaria.addon.bproc.web.screens.dynamicform;

import com.google.common.base.Strings;
import com.google.common.reflect.TypeToken;
import com.telsaria.addon.bproc.entity.ProcessFormFieldEnumValue;
import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.chile.core.datatypes.Datatype;
import com.telsaria.chile.core.model.MetaClass;
import com.telsaria.chile.core.model.MetaProperty;
import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Actions;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.Field;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.ListEditor;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.icons.CubaIcon;
import com.telsaria.cuba.gui.icons.Icons;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Registered as a Spring bean under the interface's NAME, so screens can inject it through the
 * interface type.
 */
@org.springframework.stereotype.Component(DynamicFormFieldComponentsFactory.NAME)
public class DynamicFormFieldComponentsFactoryBean implements DynamicFormFieldComponentsFactory {

    @Inject
    protected UiComponents uiComponents;
    @Inject
    protected Metadata metadata;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected Logger log;
    @Inject
    protected Messages messages;
    @Inject
    protected Actions actions;
    @Inject
    protected Icons icons;
    @Inject
    protected ScreenBuilders screenBuilders;

    /**
     * A type that matches no case leaves component null and ends in the RuntimeException at the
     * bottom. A null type makes the String switch itself throw NullPointerException before any
     * case is tried.
     */
    @Override
    public Component createComponent(FormField formField) {
        Component component = null;

        switch (formField.getType()) {
            case "string":
                component = createTextFieldString(formField);
                break;
            case "multilineString":
                component = createTextArea(formField);
                break;
            case "long":
                component = createTextFieldLong(formField);
                break;
            case "double":
                component = createTextFieldDouble(formField);
                break;
            case "date":
                // date uses DAY resolution, so no time part is shown; dateTime uses MIN, which
                // makes minutes the smallest unit the picker offers.
                component = createDateField(formField, DateField.Resolution.DAY);
                break;
            case "dateTime":
                component = createDateField(formField, DateField.Resolution.MIN);
                break;
            case "boolean":
                component = createBooleanField(formField);
                break;
            case "user":
                component = createUserField(formField);
                break;
            case "userList":
                component = createUserListField(formField);
                break;
            case "entity":
                component = createEntityField(formField);
                break;
            case "entityList":
                component = createEntityListField(formField);
                break;
            case "file":
                component = createFileField(formField);
                break;
            case "enum":
                component = createEnumField(formField);
                break;
            case "platformEnum":
                component = createPlatformEnumField(formField);
                break;
        }

        // Flags are applied here so each creator only deals with value and options. A component
        // that is not Editable, or not a Field, simply skips that flag.
        if (component != null) {
            if (component instanceof Component.Editable) {
                ((Component.Editable) component).setEditable(formField.isEditable());
            }
            if (component instanceof Field) {
                ((Field) component).setRequired(formField.isRequired());
                // The message is formatted from the fillRequired key with the field caption, and
                // it is set only for required fields.
                if (formField.isRequired()) {
                    ((Field) component).setRequiredMessage(
                            messages.formatMessage(getClass(), "fillRequired", formField.getCaption()));
                }
            }
            return component;
        }
        throw new RuntimeException("Unsupported form field type " + formField.getType());
    }

    /**
     * The stored value is cast straight to String, so a value of another type fails here with
     * ClassCastException. The long, double, text area, boolean and date creators follow the same
     * pattern with their own value types.
     */
    protected Component createTextFieldString(FormField formField) {
        TextField<String> component = uiComponents.create(TextField.TYPE_STRING);
        component.setValue((String) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    protected Component createTextFieldLong(FormField formField) {
        TextField<Long> component = uiComponents.create(TextField.TYPE_LONG);
        component.setValue((Long) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    protected Component createTextFieldDouble(FormField formField) {
        TextField<Double> component = uiComponents.create(TextField.TYPE_DOUBLE);
        component.setValue((Double) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    protected Component createTextArea(FormField formField) {
        TextArea<String> component = uiComponents.create(TextArea.class);
        component.setValue((String) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    protected Component createBooleanField(FormField formField) {
        CheckBox component = uiComponents.create(CheckBox.class);
        component.setValue((Boolean) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    /**
     * The resolution comes from createComponent and is set before the value, so the value is shown
     * at that precision.
     */
    protected Component createDateField(FormField formField, DateField.Resolution resolution) {
        DateField<Date> component = uiComponents.create(DateField.class);
        component.setResolution(resolution);
        component.setValue((Date) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    /**
     * entityName is taken from the field's properties. A null or empty value stops creation with
     * an exception that names the field id.
     */
    protected Component createEntityField(FormField formField) {
        Map<String, String> propertiesMap = formField.getPropertiesMap();
        String entityName = propertiesMap.get("entityName");
        if (Strings.isNullOrEmpty(entityName)) {
            throw new RuntimeException("entityName property not defined for the form field " + formField.getId());
        }
        return createEntityComponent(formField, entityName);
    }

    /**
     * User fields reuse the entity path with the fixed entity name sec$User, so they honour the
     * same uiComponent, lookupScreen and query properties.
     */
    protected Component createUserField(FormField formField) {
        return createEntityComponent(formField, "sec$User");
    }

    protected Component createEntityListField(FormField formField) {
        Map<String, String> propertiesMap = formField.getPropertiesMap();
        String entityName = propertiesMap.get("entityName");
        if (Strings.isNullOrEmpty(entityName)) {
            throw new RuntimeException("entityName property not defined for the form field " + formField.getId());
        }
        return createEntityListComponent(formField, entityName);
    }

    protected Component createUserListField(FormField formField) {
        return createEntityListComponent(formField, "sec$User");
    }

    /**
     * Builds a single-entity editor: a PickerField by default, or a LookupField whose options are
     * loaded from a query. Both kinds are wired to the FormField the same way at the end.
     */
    @SuppressWarnings("unchecked")
    protected Component createEntityComponent(FormField formField, String entityName) {
        Map<String, String> propertiesMap = formField.getPropertiesMap();

        String uiComponent = propertiesMap.get("uiComponent");
        // A missing or empty uiComponent defaults to pickerField. Any value other than pickerField
        // or lookupField is rejected below with a RuntimeException.
        if (Strings.isNullOrEmpty(uiComponent)) {
            uiComponent = "pickerField";
        }

        MetaClass metaClass = metadata.getClassNN(entityName);

        Component valueComponent;
        if ("pickerField".equals(uiComponent)) {
            PickerField pickerField = uiComponents.create(PickerField.class);
            pickerField.setMetaClass(metaClass);

            String lookupScreen = propertiesMap.get("lookupScreen");
            Action lookupAction;
            // With a lookupScreen property, a custom action opens that screen id as a lookup bound
            // to the picker, so a selection there lands in the picker. Its icon is set by hand
            // because BaseAction starts without one. Without the property, the standard
            // picker_lookup action is used.
            if (!Strings.isNullOrEmpty(lookupScreen)) {
                lookupAction = new BaseAction("picker_lookup") {
                    @Override
                    public void actionPerform(Component component) {
                        screenBuilders.lookup(pickerField)
                                .withScreenId(lookupScreen)
                                .build().show();
                    }
                };

                lookupAction.setIcon(icons.get(CubaIcon.PICKERFIELD_LOOKUP));
            } else {
                lookupAction = actions.create("picker_lookup");
            }
            pickerField.addAction(lookupAction);

            // The open and clear actions are added whichever lookup action was chosen.
            pickerField.addAction(actions.create("picker_open"));
            pickerField.addAction(actions.create("picker_clear"));

            valueComponent = pickerField;
        } else if ("lookupField".equals(uiComponent)) {
            LookupField lookupField = uiComponents.create(LookupField.class);

            String query = propertiesMap.get("query");
            // The fallback query selects every instance; for example, entityName sec$User gives
            // "select e from sec$User e". All results are loaded once, at creation, as the
            // dropdown options.
            if (Strings.isNullOrEmpty(query)) {
                query = "select e from " + entityName + " e";
            }

            List entities = dataManager.load(metaClass.getJavaClass())
                    .query(query)
                    .list();

            lookupField.setOptionsList(entities);

            valueComponent = lookupField;
        } else {
            throw new RuntimeException("Unknown uiComponent type " + uiComponent + " in the form field " + formField.getId());
        }

        // Only a non-null value is pushed into the component, and it must be an Entity or the cast
        // throws ClassCastException.
        if (formField.getValue() != null) {
            ((HasValue) valueComponent).setValue((Entity) formField.getValue());
        }

        ((HasValue<Object>) valueComponent).addValueChangeListener(e -> formField.setValue(e.getValue()));

        return valueComponent;
    }

    /**
     * Backs entity lists with a ListEditor in ENTITY mode for the given entity name. Only when
     * uiComponent is lookupField are options preloaded from a query.
     */
    protected Component createEntityListComponent(FormField formField, String entityName) {
        ListEditor<Entity<Object>> component = uiComponents.create(ListEditor.class);
        component.setItemType(ListEditor.ItemType.ENTITY);
        component.setClearButtonVisible(true);
        component.setEntityName(entityName);

        MetaClass metaClass = metadata.getClassNN(entityName);

        Map<String, String> propertiesMap = formField.getPropertiesMap();
        if ("lookupField".equals(propertiesMap.get("uiComponent"))) {
            // Here only a null query falls back to the select-all query; any other string, empty
            // included, is passed to the loader as given.
            String query = propertiesMap.get("query") != null
                    ? propertiesMap.get("query")
                    : "select e from " + entityName + " e";

            List optionsList = dataManager.load(metaClass.getJavaClass()).query(query).list();
            //noinspection unchecked
            component.setOptionsList(optionsList);
        }

        if (formField.getValue() != null) {
            // A stored value must be a Collection of entities. Anything else stops creation with
            // IllegalStateException naming the class that was found.
            if (!(formField.getValue() instanceof Collection)) {
                throw new IllegalStateException("Entities list field value must be a Collection. A " + formField.getValue().getClass().getSimpleName() + " found instead.");
            }

            @SuppressWarnings("unchecked")
            Collection<Entity<Object>> collectionValue = (Collection) formField.getValue();
            // Only the ids of the stored entities are kept, and the entities are then reloaded by
            // id, so the editor receives instances loaded from the data store. For example, two
            // stored users with ids a and b become one query with ids [a, b].
            List<Object> ids = collectionValue != null
                    ? collectionValue.stream().map(Entity::getId).collect(Collectors.toList())
                    : Collections.emptyList();

            List entities = dataManager.load(metaClass.getJavaClass())
                    .query("select e from " + entityName + " e where e.id in :ids")
                    .parameter("ids", ids)
                    .list();

            //noinspection unchecked
            component.setValue(entities);
        }

        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    /**
     * The buttons show icons only, because their captions are empty, and the chosen file name is
     * displayed. The value is a FileDescriptor; a new one is stored and committed only later, by
     * DynamicProcessForm.processFileUploadFields.
     */
    protected Component createFileField(FormField formField) {
        FileUploadField fileUploadField = uiComponents.create(FileUploadField.class);
        fileUploadField.setShowClearButton(true);
        fileUploadField.setShowFileName(true);
        fileUploadField.setUploadButtonCaption("");
        fileUploadField.setUploadButtonIcon("font-icon:UPLOAD");
        fileUploadField.setClearButtonCaption("");
        fileUploadField.setClearButtonIcon("font-icon:REMOVE");

        fileUploadField.setValue((FileDescriptor) formField.getValue());
        fileUploadField.addValueChangeListener(event -> formField.setValue(event.getValue()));
        fileUploadField.setRequired(formField.isRequired());
        fileUploadField.setEditable(formField.isEditable());

        return fileUploadField;
    }

    /**
     * Options map each display caption to its stored value, in the order returned by
     * getEnumValues. An empty or null caption falls back to the raw value. When two entries share
     * a caption, the later one replaces the earlier: captions X for values a and b leave only X
     * mapped to b.
     */
    protected Component createEnumField(FormField formField) {
        LookupField<String> component = uiComponents.create(LookupField.TYPE_STRING);

        Map<String, String> map = new LinkedHashMap<>();

        for (ProcessFormFieldEnumValue enumValue : formField.getEnumValues()) {
            map.put(!Strings.isNullOrEmpty(enumValue.getCaption()) ? enumValue.getCaption() : enumValue.getValue(),
                    enumValue.getValue());
        }

        component.setOptionsMap(map);
        component.setRequired(formField.isRequired());
        component.setEditable(formField.isEditable());

        // The field keeps the raw value string, not the caption.
        component.setValue((String) formField.getValue());
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    protected Component createPlatformEnumField(FormField formField) {
        LookupField<Enum> component = uiComponents.create(new TypeToken<LookupField<Enum>>(){});

        Map<String, String> propertiesMap = formField.getPropertiesMap();
        // enumClass must be a fully qualified class name that Class.forName can load here; an
        // unknown name ends in a RuntimeException naming it.
        String enumClass = propertiesMap.get("enumClass");
        Class<? extends Enum> aClass = null;
        try {
            aClass = (Class<? extends Enum>) Class.forName(enumClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Enum with class " + enumClass +" not found");
        }

        Object value = formField.getValue();
        // A String value is converted by constant name, and the match is case-sensitive. If the
        // enum declares ACTIVE, the value ACTIVE becomes that constant, while active does not
        // match, is logged, and leaves the component empty. Values that are not Strings pass
        // through and are cast to Enum when set.
        if (value instanceof String) {
            try {
                value = Enum.valueOf(aClass, (String) value);
            } catch (Exception e) {
                log.error("Cannot convert a value {} to enum {}", value, aClass);
                value = null;
            }
        }

        Enum[] enumConstants = aClass.getEnumConstants();
        // Options are keyed by each constant's localized message and kept in declaration order.
        // Two constants with the same message collapse into one entry holding the later constant.
        Map<String, Enum> optionsMap = Arrays.stream(enumConstants)
                .collect(Collectors.toMap(aEnum -> messages.getMessage(aEnum), Function.identity(), (a, b) -> b, LinkedHashMap::new));
        component.setOptionsMap(optionsMap);
        component.setRequired(formField.isRequired());
        component.setEditable(formField.isEditable());

        component.setValue((Enum) value);
        // Edits store the Enum constant itself, so a value that came in as a String goes back into
        // the FormField as an Enum.
        component.addValueChangeListener(e -> formField.setValue(e.getValue()));
        return component;
    }

    /**
     * Converts a primary key given as text into the Java type of the meta class's primary key
     * property, using that type's Datatype. Text that fails to parse, or a meta class without a
     * primary key property, raises RuntimeException.
     */
    protected Object parsePrimaryKeyValue(MetaClass metaClass, String pkStringValue) {
        MetaProperty pkProperty = metadata.getTools().getPrimaryKeyProperty(metaClass);
        if (pkProperty != null) {
            Datatype datatype = metadata.getDatatypes().getNN(pkProperty.getJavaType());
            try {
                return datatype.parse(pkStringValue);
            } catch (ParseException e) {
                throw new RuntimeException("Cannot parse PK value", e);
            }
        } else {
            throw new RuntimeException("Meta class " + metaClass.getName() + " doesn't have a primary key property");
        }
    }
}
