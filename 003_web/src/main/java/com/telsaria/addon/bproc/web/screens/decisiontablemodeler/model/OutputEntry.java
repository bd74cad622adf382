/*
 * Holds one output cell of a rule, mirroring InputEntry: a string id and the cell text, with each
 * setter firing propertyChanged only on a real change.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_OutputEntry")
public class OutputEntry extends BaseStringIdEntity implements CubaEnhanced {

    @MetaProperty
    protected String id;

    @MetaProperty
    protected String text;

    /**
     * Returns this class's own id field in place of the inherited one; it is null until setId
     * runs.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        String oldValue = getId();
        this.id = id;
        String newValue = getId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("id", oldValue, newValue);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * An event fires only when propertyValueEquals reports the old and new text as different, so
     * repeating the current text is silent.
     */
    public void setText(String text) {
        String oldValue = getText();
        this.text = text;
        String newValue = getText();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("text", oldValue, newValue);
        }
    }
}
