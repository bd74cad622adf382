/*
 * Serves as the abstract base entity for decision table columns, holding five string properties
 * that subclasses inherit. Every setter stores its value, reads it back through the getter and
 * calls propertyChanged only when InstanceUtils.propertyValueEquals finds the old and new values
 * different, so setting an equal value reports nothing.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * One column of the decision table: the clause id, its caption, type and expression.
 */
@MetaClass(name = "bproc_ColumnDefinition")
public abstract class ColumnDefinition extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String definitionId;

    @MetaProperty
    protected String label;

    /**
     * Accepts any string; nothing here checks it against a set of known types or against the
     * expression.
     */
    @MetaProperty
    protected String type;

    @MetaProperty
    protected String expression;

    /**
     * Free text that is neither the caption nor the expression; only its own getter and setter
     * touch it here.
     */
    @MetaProperty
    protected String description;

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        // Reading the old and new values through the getter means a subclass that overrides
        // getDefinitionId reports what its getter returns, not the raw field.
        String oldValue = getDefinitionId();
        this.definitionId = definitionId;
        String newValue = getDefinitionId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("definitionId", oldValue, newValue);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        String oldValue = getLabel();
        this.label = label;
        String newValue = getLabel();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("label", oldValue, newValue);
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

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        // The expression text is kept as given; no parsing happens when it is set.
        String oldValue = getExpression();
        this.expression = expression;
        String newValue = getExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("expression", oldValue, newValue);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String oldValue = getDescription();
        this.description = description;
        String newValue = getDescription();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("description", oldValue, newValue);
        }
    }
}
