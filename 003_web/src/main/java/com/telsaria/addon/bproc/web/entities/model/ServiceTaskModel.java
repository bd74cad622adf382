package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

import java.util.List;

/**
 * Non-persistent model entity whose instance name is the task name. It implements three
 * interfaces, so code handling any one of them can reach this task.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_ServiceTaskModel")
public class ServiceTaskModel extends BaseUuidEntity
        implements HasBusinessId, HasMultiInstanceLoopCharacteristics, HasExecutionListeners {

    /**
     * The only property marked mandatory in metadata; the rest may be null.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * expression, javaDelegateClass, delegateExpression, beanMethod and taskType are stored side
     * by side; this class does not check how many of them are set.
     */
    @MetaProperty
    protected String expression;

    @MetaProperty
    protected String javaDelegateClass;

    @MetaProperty
    protected String delegateExpression;

    @MetaProperty
    protected String resultVariable;

    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    @MetaProperty
    protected BeanMethodModel beanMethod;

    @MetaProperty
    protected String taskType;

    /**
     * Starts as false, unlike the other Boolean, but the boxed type still lets the setter store
     * null, so callers should not unbox it without a null check.
     */
    @MetaProperty
    protected Boolean async = false;

    @MetaProperty
    protected String documentation;

    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners;

    @MetaProperty
    protected List<FieldModel> fields;

    /**
     * Has no initial value, so it reads null until set; callers must handle null as well as true
     * and false.
     */
    @MetaProperty
    protected Boolean useLocalScopeForResultVariable;

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getJavaDelegateClass() {
        return javaDelegateClass;
    }

    public void setJavaDelegateClass(String javaDelegateClass) {
        this.javaDelegateClass = javaDelegateClass;
    }

    public String getDelegateExpression() {
        return delegateExpression;
    }

    public void setDelegateExpression(String delegateExpression) {
        this.delegateExpression = delegateExpression;
    }

    public String getResultVariable() {
        return resultVariable;
    }

    public void setResultVariable(String resultVariable) {
        this.resultVariable = resultVariable;
    }

    @Override
    public MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics() {
        return multiInstanceLoopCharacteristics;
    }

    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
    }

    public BeanMethodModel getBeanMethod() {
        return beanMethod;
    }

    public void setBeanMethod(BeanMethodModel beanMethod) {
        this.beanMethod = beanMethod;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        this.async = async;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        // Both list getters return the stored list itself, or null when it was never set.
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        this.executionListeners = executionListeners;
    }

    public List<FieldModel> getFields() {
        return fields;
    }

    public void setFields(List<FieldModel> fields) {
        this.fields = fields;
    }

    public Boolean getUseLocalScopeForResultVariable() {
        return useLocalScopeForResultVariable;
    }

    public void setUseLocalScopeForResultVariable(Boolean useLocalScopeForResultVariable) {
        this.useLocalScopeForResultVariable = useLocalScopeForResultVariable;
    }
}
