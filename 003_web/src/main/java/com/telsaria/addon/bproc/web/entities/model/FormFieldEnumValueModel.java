/*
 * Pairs a value string with a caption string and forms one entry of FormFieldModel.enumValues.
 * Nothing checks that value is unique or non-null within a list. The setters report changes
 * through propertyChanged only when InstanceUtils.propertyValueEquals sees a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_FormFieldEnumValueModel")
public class FormFieldEnumValueModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String value;

    @MetaProperty
    protected String caption;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String oldValue = getValue();
        this.value = value;
        String newValue = getValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("value", oldValue, newValue);
        }
    }

    public String getCaption() {
        return caption;
    }

    /**
     * A null caption is stored as given, and nothing falls back to the value.
     */
    public void setCaption(String caption) {
        String oldValue = getCaption();
        this.caption = caption;
        String newValue = getCaption();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("caption", oldValue, newValue);
        }
    }
}
