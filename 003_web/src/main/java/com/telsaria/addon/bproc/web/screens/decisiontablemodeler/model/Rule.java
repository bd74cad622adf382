/*
 * Represents one row of a decision table: its input entries, its output entries and a free-text
 * description. Both entry lists start empty and are stored by reference, and each setter reports a
 * change through propertyChanged only when the value really differs.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_Rule")
public class Rule extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected List<InputEntry> inputEntries = new ArrayList<>();

    @MetaProperty
    protected List<OutputEntry> outputEntries = new ArrayList<>();

    @MetaProperty
    protected String description;

    public List<InputEntry> getInputEntries() {
        return inputEntries;
    }

    /**
     * Swaps in the caller's list as is. Later edits to that list, like edits through
     * getInputEntries, change this rule without firing an event.
     */
    public void setInputEntries(List<InputEntry> inputEntries) {
        List<InputEntry> oldValue = getInputEntries();
        this.inputEntries = inputEntries;
        List<InputEntry> newValue = getInputEntries();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("inputEntries", oldValue, newValue);
        }
    }

    public List<OutputEntry> getOutputEntries() {
        return outputEntries;
    }

    public void setOutputEntries(List<OutputEntry> outputEntries) {
        List<OutputEntry> oldValue = getOutputEntries();
        this.outputEntries = outputEntries;
        List<OutputEntry> newValue = getOutputEntries();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outputEntries", oldValue, newValue);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * The description has no format rules in this class, and null is accepted.
     */
    public void setDescription(String description) {
        String oldValue = getDescription();
        this.description = description;
        String newValue = getDescription();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("description", oldValue, newValue);
        }
    }
}
