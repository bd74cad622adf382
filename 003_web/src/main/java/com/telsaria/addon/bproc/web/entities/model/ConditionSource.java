/*
 * Names the three sources a condition can come from and maps a stored id string back to its
 * constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import javax.annotation.Nullable;

public enum ConditionSource implements EnumClass<String> {
    EXPRESSION("expression"),
    USER_TASK_OUTCOME("userTaskOutcome"),
    BUSINESS_RULE_TASK_RESULT("businessRuleTaskResult");

    protected String id;

    ConditionSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Nullable
    public static ConditionSource fromId(String id) {
        for (ConditionSource value : values()) {
            // Because the test is getId().equals(id), fromId(null) and an unknown id such as
            // "Expression" both return null, while "userTaskOutcome" returns USER_TASK_OUTCOME.
            if (value.getId().equals(id))
                return value;
        }
        return null;
    }
}
