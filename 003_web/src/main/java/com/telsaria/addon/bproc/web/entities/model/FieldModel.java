/*
 * Carries four independent string properties, name, string, stringValue and expression, on a
 * UUID-identified metadata entity. The class keeps no rule between them, so setting one never
 * clears or derives another, and any consistency among string, stringValue and expression is up to
 * the code that fills them. Every setter reports a change through propertyChanged only when old
 * and new differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_FieldModel")
public class FieldModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String string;

    @MetaProperty
    protected String stringValue;

    @MetaProperty
    protected String expression;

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

    public String getString() {
        return string;
    }

    /**
     * For example, moving string from "a" to "b" calls propertyChanged("string", "a", "b").
     */
    public void setString(String string) {
        String oldValue = getString();
        this.string = string;
        String newValue = getString();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("string", oldValue, newValue);
        }
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        String oldValue = getStringValue();
        this.stringValue = stringValue;
        String newValue = getStringValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("stringValue", oldValue, newValue);
        }
    }

    public String getExpression() {
        return expression;
    }

    /**
     * The expression text is stored verbatim, and nothing here parses or checks it.
     */
    public void setExpression(String expression) {
        String oldValue = getExpression();
        this.expression = expression;
        String newValue = getExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("expression", oldValue, newValue);
        }
    }
}
