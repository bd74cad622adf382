/*
 * Holds one decision table as an in-memory entity: the decision and table identifiers, the hit
 * policy with its optional aggregation, and the ordered lists of input columns, output columns and
 * rules. Every setter reads the old value through its getter, assigns the field, reads it again
 * and calls propertyChanged only when InstanceUtils.propertyValueEquals finds the two values
 * different, so listeners hear only real changes. The three lists start empty rather than null and
 * are marked @Composition, unlike the scalar fields.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.Composition;
import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_DecisionTableModel")
public class DecisionTableModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String decisionId;

    @MetaProperty
    protected String decisionName;

    @MetaProperty
    protected String tableId;

    @MetaProperty
    protected HitPolicy hitPolicy;

    /**
     * The list is created empty here, so callers can add to it right after construction.
     * getInputDefinitions returns this same list, so adding to it changes the model without any
     * propertyChanged call.
     */
    @MetaProperty
    @Composition
    protected List<InputDefinition> inputDefinitions = new ArrayList<>();

    @MetaProperty
    @Composition
    protected List<OutputDefinition> outputDefinitions = new ArrayList<>();

    @MetaProperty
    @Composition
    protected List<Rule> rules = new ArrayList<>();

    /**
     * Optional; when null the caption shows only the hit policy letter.
     */
    @MetaProperty
    protected HitPolicyAggregation aggregation;

    /**
     * Builds the short hit policy label by joining the policy id and, if set, the aggregation
     * symbol: COLLECT with SUM gives "C+", COLLECT with no aggregation gives "C", and FIRST gives
     * "F". hitPolicy must be set first, since getId is called on it without a null check.
     */
    public String getHitPolicyCaption() {
        return hitPolicy.getId() + (aggregation != null ? aggregation.getId() : "");
    }

    public String getDecisionId() {
        return decisionId;
    }

    /**
     * Same change-tracking pattern as every setter here: old value, assign, new value, then
     * propertyChanged only on a real difference, so setting the same id again fires nothing.
     */
    public void setDecisionId(String decisionId) {
        String oldValue = getDecisionId();
        this.decisionId = decisionId;
        String newValue = getDecisionId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("decisionId", oldValue, newValue);
        }
    }

    public String getDecisionName() {
        return decisionName;
    }

    public void setDecisionName(String decisionName) {
        String oldValue = getDecisionName();
        this.decisionName = decisionName;
        String newValue = getDecisionName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("decisionName", oldValue, newValue);
        }
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        String oldValue = getTableId();
        this.tableId = tableId;
        String newValue = getTableId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("tableId", oldValue, newValue);
        }
    }

    public HitPolicy getHitPolicy() {
        return hitPolicy;
    }

    public void setHitPolicy(HitPolicy hitPolicy) {
        HitPolicy oldValue = getHitPolicy();
        this.hitPolicy = hitPolicy;
        HitPolicy newValue = getHitPolicy();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("hitPolicy", oldValue, newValue);
        }
    }

    public List<InputDefinition> getInputDefinitions() {
        return inputDefinitions;
    }

    /**
     * Replaces the list reference rather than copying into the existing list, so the caller's list
     * becomes the model's list. An event fires only when propertyValueEquals treats the old and
     * new lists as different.
     */
    public void setInputDefinitions(List<InputDefinition> inputDefinitions) {
        List<InputDefinition> oldValue = getInputDefinitions();
        this.inputDefinitions = inputDefinitions;
        List<InputDefinition> newValue = getInputDefinitions();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("inputDefinitions", oldValue, newValue);
        }
    }

    public List<OutputDefinition> getOutputDefinitions() {
        return outputDefinitions;
    }

    public void setOutputDefinitions(List<OutputDefinition> outputDefinitions) {
        List<OutputDefinition> oldValue = getOutputDefinitions();
        this.outputDefinitions = outputDefinitions;
        List<OutputDefinition> newValue = getOutputDefinitions();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outputDefinitions", oldValue, newValue);
        }
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        List<Rule> oldValue = getRules();
        this.rules = rules;
        List<Rule> newValue = getRules();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("rules", oldValue, newValue);
        }
    }

    public HitPolicyAggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(HitPolicyAggregation aggregation) {
        HitPolicyAggregation oldValue = getAggregation();
        this.aggregation = aggregation;
        HitPolicyAggregation newValue = getAggregation();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("aggregation", oldValue, newValue);
        }
    }
}
