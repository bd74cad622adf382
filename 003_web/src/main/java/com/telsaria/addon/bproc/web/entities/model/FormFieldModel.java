/*
 * Describes one form field through its business id, caption, type name, editable and required
 * flags, a list of name and value properties, and a list of allowed enum values. Setters store the
 * new value and call propertyChanged only when InstanceUtils.propertyValueEquals reports a
 * difference. getPropertiesMap builds a new lookup map from the properties list on every call. The
 * map therefore shows the list as it is at that moment, and writes to the map never reach the
 * model.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MetaClass(name = "bproc_FormFieldModel")
public class FormFieldModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String caption;

    @MetaProperty
    protected String type;

    /**
     * editable defaults to true and required to false, but both are boxed Booleans whose setters
     * accept null, so readers should treat null as a third state rather than unbox it directly.
     */
    @MetaProperty
    protected Boolean editable = true;

    @MetaProperty
    protected Boolean required = false;

    /**
     * Starts empty and becomes null only through setProperties(null), which getPropertiesMap
     * guards against.
     */
    @MetaProperty
    protected List<FormFieldPropertyModel> properties = new ArrayList<>();

    @MetaProperty
    protected List<FormFieldEnumValueModel> enumValues = new ArrayList<>();

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        String oldValue = getCaption();
        this.caption = caption;
        String newValue = getCaption();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("caption", oldValue, newValue);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        String oldValue = getType();
        this.type = type;
        String newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }

    public Boolean getEditable() {
        return editable;
    }

    /**
     * If null is set here, any caller that writes if (field.getEditable()) throws a
     * NullPointerException on unboxing.
     */
    public void setEditable(Boolean editable) {
        Boolean oldValue = getEditable();
        this.editable = editable;
        Boolean newValue = getEditable();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("editable", oldValue, newValue);
        }
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        Boolean oldValue = getRequired();
        this.required = required;
        Boolean newValue = getRequired();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("required", oldValue, newValue);
        }
    }

    public List<FormFieldPropertyModel> getProperties() {
        return properties;
    }

    public void setProperties(List<FormFieldPropertyModel> properties) {
        List<FormFieldPropertyModel> oldValue = getProperties();
        this.properties = properties;
        List<FormFieldPropertyModel> newValue = getProperties();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("properties", oldValue, newValue);
        }
    }

    public List<FormFieldEnumValueModel> getEnumValues() {
        return enumValues;
    }

    public void setEnumValues(List<FormFieldEnumValueModel> enumValues) {
        List<FormFieldEnumValueModel> oldValue = getEnumValues();
        this.enumValues = enumValues;
        List<FormFieldEnumValueModel> newValue = getEnumValues();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("enumValues", oldValue, newValue);
        }
    }

    /**
     * Derived view of properties, by name; empty, never null, when there are none.
     */
    public Map<String, String> getPropertiesMap() {
        // A new HashMap is built on each call, so the cost grows linearly with the list size, and
        // callers that need the map repeatedly should keep the result.
        Map<String, String> map = new HashMap<>();
        if (properties != null) {
            for (FormFieldPropertyModel property : properties) {
                // Later entries win on duplicate names, so properties (a,1) then (a,2) give {a=2}.
                // Each element must be non-null because getName is called on it. A null name
                // becomes a null key, which HashMap allows.
                map.put(property.getName(), property.getValue());
            }
        }
        return map;
    }
}
