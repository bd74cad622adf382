/*
 * Describes an output column: everything ColumnDefinition carries plus a list of output value
 * strings.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_OutputDefinition")
public class OutputDefinition extends ColumnDefinition implements CubaEnhanced {

    @MetaProperty
    protected List<String> outputValues = new ArrayList<>();

    public List<String> getOutputValues() {
        return outputValues;
    }

    /**
     * Stores the given list itself. Because the field starts as an empty list, getOutputValues
     * returns null only if null is passed here.
     */
    public void setOutputValues(List<String> outputValues) {
        List<String> oldValue = getOutputValues();
        this.outputValues = outputValues;
        List<String> newValue = getOutputValues();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outputValues", oldValue, newValue);
        }
    }
}
