/*
 * Describes one form parameter as a name, a value string and a FormParamValueSource that says how
 * the value is given. Setters store the value, read it back through the getter and call
 * propertyChanged only when old and new differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_FormParamModel")
public class FormParamModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    /**
     * Defaults to DIRECT_VALUE, so a new parameter keeps that source until setValueSource is
     * called; PROCESS_VARIABLE is the only other constant.
     */
    @MetaProperty
    protected FormParamValueSource valueSource = FormParamValueSource.DIRECT_VALUE;

    @MetaProperty
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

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

    public FormParamValueSource getValueSource() {
        return valueSource;
    }

    /**
     * Null is accepted and stored; it replaces the DIRECT_VALUE default and is reported as a
     * change like any other value.
     */
    public void setValueSource(FormParamValueSource valueSource) {
        FormParamValueSource oldValue = getValueSource();
        this.valueSource = valueSource;
        FormParamValueSource newValue = getValueSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("valueSource", oldValue, newValue);
        }
    }
}
