/*
 * Holds a condition type's name and display caption together with a builder that turns a task id
 * and an outcome into a condition expression string. Each type's behaviour comes entirely from the
 * builder passed to the constructor.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes;

public class TaskOutcomeConditionType {
    protected String name;
    protected String caption;
    protected ConditionExpressionBuilder expressionBuilder;

    public TaskOutcomeConditionType(String name, String caption, ConditionExpressionBuilder expressionBuilder) {
        this.name = name;
        this.caption = caption;
        this.expressionBuilder = expressionBuilder;
    }

    /**
     * Delegates straight to the builder, so any null or empty-input handling is up to the lambda
     * supplied.
     */
    public String buildConditionExpression(String taskId, String outcome) {
        return expressionBuilder.buildConditionExpression(taskId, outcome);
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    @FunctionalInterface
    interface ConditionExpressionBuilder {
        String buildConditionExpression(String taskId, String outcome);
    }
}
