package com.telsaria.addon.bproc.web.entities.model;

import com.google.common.base.Strings;
import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_ExecutionListenerModel")
public class ExecutionListenerModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String event;

    @MetaProperty
    protected String className;

    @MetaProperty
    protected String expression;

    @MetaProperty
    protected String delegateExpression;

    @MetaProperty
    protected List<FieldModel> fields = new ArrayList<>();

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        String oldValue = getEvent();
        this.event = event;
        String newValue = getEvent();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("event", oldValue, newValue);
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        String oldValue = getClassName();
        this.className = className;
        String newValue = getClassName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("className", oldValue, newValue);
        }
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        String oldValue = getExpression();
        this.expression = expression;
        String newValue = getExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("expression", oldValue, newValue);
        }
    }

    public String getDelegateExpression() {
        return delegateExpression;
    }

    public void setDelegateExpression(String delegateExpression) {
        String oldValue = getDelegateExpression();
        this.delegateExpression = delegateExpression;
        String newValue = getDelegateExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("delegateExpression", oldValue, newValue);
        }
    }

    public List<FieldModel> getFields() {
        return fields;
    }

    public void setFields(List<FieldModel> fields) {
        List<FieldModel> oldValue = getFields();
        this.fields = fields;
        List<FieldModel> newValue = getFields();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("fields", oldValue, newValue);
        }
    }

    /**
     * Derived, read-only: expression, then delegateExpression, then className, as in
     * TaskListenerModel.
     */
    @MetaProperty
    public String getImplementation() {
        if (!Strings.isNullOrEmpty(expression)) {
            return expression;
        }
        if (!Strings.isNullOrEmpty(delegateExpression)) {
            return delegateExpression;
        }
        return className;
    }
}
