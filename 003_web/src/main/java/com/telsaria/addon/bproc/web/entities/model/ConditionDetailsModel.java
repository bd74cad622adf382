/*
 * Holds the settings of a condition as a meta-class entity: a ConditionSource constant plus
 * strings for a condition type, a user task id and outcome, and a business rule task id with a
 * decision-table output variable name and value. Nothing in the class ties the string fields to
 * the chosen source, so all seven properties can be set at once and keep their values when
 * conditionSource changes. Each setter reads the old value through the getter, assigns, reads the
 * new value back, and calls propertyChanged only when InstanceUtils.propertyValueEquals finds a
 * difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_ConditionDetailsModel")
public class ConditionDetailsModel extends BaseUuidEntity implements CubaEnhanced {

    /**
     * Null for a new instance; there is no default source, so readers must handle a missing value.
     */
    @MetaProperty
    protected ConditionSource conditionSource;

    /**
     * A free string rather than a ConditionSource, so any value, including null, is accepted.
     */
    @MetaProperty
    protected String conditionType;

    /**
     * userTaskId and userTaskOutcome are stored independently; nothing here checks that the
     * outcome belongs to that task.
     */
    @MetaProperty
    protected String userTaskId;

    @MetaProperty
    protected String userTaskOutcome;

    /**
     * The business rule task id and the two decision-table strings are likewise independent values
     * with no cross-check.
     */
    @MetaProperty
    protected String businessRuleTaskId;

    @MetaProperty
    protected String decisionTableOutputVariableName;

    @MetaProperty
    protected String decisionTableOutputValue;

    public ConditionSource getConditionSource() {
        return conditionSource;
    }

    public void setConditionSource(ConditionSource conditionSource) {
        // Changing the source does not clear fields used by another source; switching from
        // USER_TASK_OUTCOME to EXPRESSION keeps userTaskId and userTaskOutcome as they were and
        // reports only the conditionSource change.
        ConditionSource oldValue = getConditionSource();
        this.conditionSource = conditionSource;
        ConditionSource newValue = getConditionSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("conditionSource", oldValue, newValue);
        }
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        String oldValue = getUserTaskId();
        this.userTaskId = userTaskId;
        String newValue = getUserTaskId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("userTaskId", oldValue, newValue);
        }
    }

    public String getUserTaskOutcome() {
        return userTaskOutcome;
    }

    public void setUserTaskOutcome(String userTaskOutcome) {
        String oldValue = getUserTaskOutcome();
        this.userTaskOutcome = userTaskOutcome;
        String newValue = getUserTaskOutcome();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("userTaskOutcome", oldValue, newValue);
        }
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        String oldValue = getConditionType();
        this.conditionType = conditionType;
        String newValue = getConditionType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("conditionType", oldValue, newValue);
        }
    }

    public String getBusinessRuleTaskId() {
        return businessRuleTaskId;
    }

    public void setBusinessRuleTaskId(String businessRuleTaskId) {
        String oldValue = getBusinessRuleTaskId();
        this.businessRuleTaskId = businessRuleTaskId;
        String newValue = getBusinessRuleTaskId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessRuleTaskId", oldValue, newValue);
        }
    }

    public String getDecisionTableOutputVariableName() {
        return decisionTableOutputVariableName;
    }

    /**
     * The output name and value are set by separate calls, each with its own change event, so
     * between the two calls the model holds the new name with the old value.
     */
    public void setDecisionTableOutputVariableName(String decisionTableOutputVariableName) {
        String oldValue = getDecisionTableOutputVariableName();
        this.decisionTableOutputVariableName = decisionTableOutputVariableName;
        String newValue = getDecisionTableOutputVariableName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("decisionTableOutputVariableName", oldValue, newValue);
        }
    }

    public String getDecisionTableOutputValue() {
        return decisionTableOutputValue;
    }

    public void setDecisionTableOutputValue(String decisionTableOutputValue) {
        String oldValue = getDecisionTableOutputValue();
        this.decisionTableOutputValue = decisionTableOutputValue;
        String newValue = getDecisionTableOutputValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("decisionTableOutputValue", oldValue, newValue);
        }
    }
}
