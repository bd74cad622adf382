/*
 * Describes a script task through its business id, name, documentation, an async flag, the script
 * text with its format and result variable, optional multi-instance loop settings, and a list of
 * execution listeners. It implements HasBusinessId, HasMultiInstanceLoopCharacteristics and
 * HasExecutionListeners, so code written against those interfaces reaches the id, loop settings
 * and listeners through the overridden accessors without knowing this concrete class. Each setter
 * stores the value and calls propertyChanged only when InstanceUtils.propertyValueEquals reports a
 * difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_ScriptTaskModel")
public class ScriptTaskModel extends BaseUuidEntity implements HasBusinessId, HasMultiInstanceLoopCharacteristics, HasExecutionListeners, CubaEnhanced {

    /**
     * Marked mandatory, yet setBusinessId stores null without complaint.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String documentation;

    /**
     * Defaults to false, but as a boxed Boolean it can still be set to null, which throws on
     * unboxing in a plain if test.
     */
    @MetaProperty
    protected Boolean async = false;

    /**
     * script, scriptFormat and resultVariable are independent strings, and nothing checks that the
     * script matches its format or that the result variable name is well formed.
     */
    @MetaProperty
    protected String script;

    @MetaProperty
    protected String scriptFormat;

    @MetaProperty
    protected String resultVariable;

    /**
     * There is no default, unlike executionListeners, so a fresh task holds null here rather than
     * a MultiInstanceLoopCharacteristicsModel set to NONE, and readers must treat null and NONE
     * alike or check for both.
     */
    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    /**
     * Starts empty and the getter returns it live, so listeners added to it are not reported
     * through propertyChanged.
     */
    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners = new ArrayList<>();

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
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

    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        Boolean oldValue = getAsync();
        this.async = async;
        Boolean newValue = getAsync();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("async", oldValue, newValue);
        }
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        String oldValue = getScript();
        this.script = script;
        String newValue = getScript();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("script", oldValue, newValue);
        }
    }

    public String getScriptFormat() {
        return scriptFormat;
    }

    public void setScriptFormat(String scriptFormat) {
        String oldValue = getScriptFormat();
        this.scriptFormat = scriptFormat;
        String newValue = getScriptFormat();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("scriptFormat", oldValue, newValue);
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

    /**
     * The model is held by reference, so later edits to the same
     * MultiInstanceLoopCharacteristicsModel show up here without this setter running again.
     */
    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        MultiInstanceLoopCharacteristicsModel oldValue = getMultiInstanceLoopCharacteristics();
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
        MultiInstanceLoopCharacteristicsModel newValue = getMultiInstanceLoopCharacteristics();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceLoopCharacteristics", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        return executionListeners;
    }

    /**
     * Replacing the list with null is allowed, and callers using HasExecutionListeners then get
     * null back from getExecutionListeners.
     */
    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
        }
    }
}
