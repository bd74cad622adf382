/*
 * Describes one service task as a metadata-exposed entity. It covers how the task's work is named
 * (an expression, a Java delegate class name, a delegate expression, a bean method or a task type
 * string), the result variable and its scope flag, multi-instance looping, an async flag, injected
 * fields, execution listeners and documentation. The ways of naming the work are stored side by
 * side, and no setter clears the others, so the code that reads the model decides which applies.
 * Each setter assigns, re-reads through the getter, and calls the inherited propertyChanged only
 * when InstanceUtils.propertyValueEquals reports a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.List;

/**
 * Captions come from the name property only.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_ServiceTaskModel")
public class ServiceTaskModel extends BaseUuidEntity
        implements HasBusinessId, HasMultiInstanceLoopCharacteristics, HasExecutionListeners, CubaEnhanced {

    /**
     * Flagged mandatory in the metadata, while the signal models in this package leave businessId
     * unflagged.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * expression, javaDelegateClass, delegateExpression, beanMethod and taskType are independent
     * slots. Setting one does not reset the rest, so several can be non-null at once.
     */
    @MetaProperty
    protected String expression;

    @MetaProperty
    protected String javaDelegateClass;

    @MetaProperty
    protected String delegateExpression;

    /**
     * Paired with useLocalScopeForResultVariable, but nothing links the two, so either can be set
     * while the other stays null.
     */
    @MetaProperty
    protected String resultVariable;

    /**
     * Exposed through HasMultiInstanceLoopCharacteristics. It has no initializer, so it is null
     * until set.
     */
    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    @MetaProperty
    protected BeanMethodModel beanMethod;

    @MetaProperty
    protected String taskType;

    /**
     * Starts as Boolean false, so a fresh model reads as not asynchronous. The setter still
     * accepts null, and getAsync then returns null.
     */
    @MetaProperty
    protected Boolean async = false;

    @MetaProperty
    protected String documentation;

    /**
     * Both this list and fields are returned by reference. In-place edits to either bypass the
     * setters and raise no event, and only replacing the whole list triggers propertyChanged.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected List<FieldModel> fields;

    /**
     * Has no initializer, so it reads null until set, unlike async, which starts as false.
     */
    @MetaProperty
    protected Boolean useLocalScopeForResultVariable;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        // The old value is captured before assignment and the new one after. Calling setName("Send
        // mail") twice raises the event only on the first call.
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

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

    public String getJavaDelegateClass() {
        return javaDelegateClass;
    }

    public void setJavaDelegateClass(String javaDelegateClass) {
        String oldValue = getJavaDelegateClass();
        this.javaDelegateClass = javaDelegateClass;
        String newValue = getJavaDelegateClass();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("javaDelegateClass", oldValue, newValue);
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

    public String getResultVariable() {
        return resultVariable;
    }

    public void setResultVariable(String resultVariable) {
        String oldValue = getResultVariable();
        this.resultVariable = resultVariable;
        String newValue = getResultVariable();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("resultVariable", oldValue, newValue);
        }
    }

    @Override
    public MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics() {
        return multiInstanceLoopCharacteristics;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        // The comparison is on the loop characteristics object as a whole. Changing a property
        // inside the current object never reaches this setter, so it raises no event here.
        MultiInstanceLoopCharacteristicsModel oldValue = getMultiInstanceLoopCharacteristics();
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
        MultiInstanceLoopCharacteristicsModel newValue = getMultiInstanceLoopCharacteristics();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceLoopCharacteristics", oldValue, newValue);
        }
    }

    public BeanMethodModel getBeanMethod() {
        return beanMethod;
    }

    public void setBeanMethod(BeanMethodModel beanMethod) {
        BeanMethodModel oldValue = getBeanMethod();
        this.beanMethod = beanMethod;
        BeanMethodModel newValue = getBeanMethod();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("beanMethod", oldValue, newValue);
        }
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        String oldValue = getTaskType();
        this.taskType = taskType;
        String newValue = getTaskType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("taskType", oldValue, newValue);
        }
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        // On a fresh model, setAsync(false) compares equal to the initial false, so no event is
        // raised. setAsync(true) raises one with old value false.
        Boolean oldValue = getAsync();
        this.async = async;
        Boolean newValue = getAsync();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("async", oldValue, newValue);
        }
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        String oldValue = getDocumentation();
        this.documentation = documentation;
        String newValue = getDocumentation();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("documentation", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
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

    public Boolean getUseLocalScopeForResultVariable() {
        return useLocalScopeForResultVariable;
    }

    public void setUseLocalScopeForResultVariable(Boolean useLocalScopeForResultVariable) {
        // A change from null to false counts as a change only if propertyValueEquals treats the
        // two as different. The setter itself adds no null handling.
        Boolean oldValue = getUseLocalScopeForResultVariable();
        this.useLocalScopeForResultVariable = useLocalScopeForResultVariable;
        Boolean newValue = getUseLocalScopeForResultVariable();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("useLocalScopeForResultVariable", oldValue, newValue);
        }
    }
}
