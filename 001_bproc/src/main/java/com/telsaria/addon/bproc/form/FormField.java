/*
 * Describes one input field as serializable data: an id, a caption and a type string, the current
 * value as an untyped Object, flags for editing and requirement, and the type's settings and enum
 * options. Nothing here checks that value matches type.
 */
package com.telsaria.addon.bproc.form;

import com.telsaria.addon.bproc.entity.ProcessFormFieldEnumValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A field of an input-dialog form. id is also the name of the process variable the value goes
 * to. type is one of string, multilineString, long, double, date, dateTime, boolean, user,
 * userList, entity, entityList, file, enum, platformEnum. propertiesMap holds the type's settings
 * (entityName, uiComponent, lookupScreen, query, enumClass).
 */
public class FormField implements Serializable {
    private static final long serialVersionUID = -5170935633591437722L;

    protected String id;
    protected String caption;
    protected String type;
    /**
     * Declared as Object, so any Java value fits; whoever fills it must keep the value consistent
     * with type.
     */
    protected Object value;
    /**
     * Primitive booleans, so an unset field is neither editable nor required.
     */
    protected boolean editable;
    protected boolean required;
    /**
     * Keys and values are both strings, so each setting is stored as text under its name; reading
     * a missing key from this HashMap gives null.
     */
    protected Map<String, String> propertiesMap = new HashMap<>();
    /**
     * Starts empty; nothing here ties these options to the enum type or requires them for it.
     */
    protected List<ProcessFormFieldEnumValue> enumValues = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Map<String, String> getPropertiesMap() {
        return propertiesMap;
    }

    public void setPropertiesMap(Map<String, String> propertiesMap) {
        this.propertiesMap = propertiesMap;
    }

    public List<ProcessFormFieldEnumValue> getEnumValues() {
        return enumValues;
    }

    public void setEnumValues(List<ProcessFormFieldEnumValue> enumValues) {
        this.enumValues = enumValues;
    }
}
