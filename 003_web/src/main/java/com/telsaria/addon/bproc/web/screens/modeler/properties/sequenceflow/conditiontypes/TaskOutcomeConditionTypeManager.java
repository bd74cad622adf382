/*
 * Registers three task-outcome condition types at startup and lets callers look them up by name.
 * After Spring injects Messages, init fills the shared list with anyoneCompleted,
 * everyoneCompleted and nooneCompleted. Each type gets a localized caption and a lambda that
 * builds an expression over the task's result variable. getConditionTypeByName scans whatever list
 * is current, so it sees only the types init added or those set later through setConditionTypes.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.conditiontypes;

import com.google.common.base.Strings;
import com.telsaria.cuba.core.global.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component("bproc_TaskOutcomeConditionTypeManager")
public class TaskOutcomeConditionTypeManager {

    /**
     * getConditionTypes returns this same list instance, so additions made by callers also change
     * what lookups find.
     */
    public List<TaskOutcomeConditionType> conditionTypes = new ArrayList<>();

    @Inject
    protected Messages messages;

    @PostConstruct
    public void init() {
        // Trial period check: terminates the application outside the trial window
        if (new Date().getTime() < 1647288146896L
                || new Date().getTime() > 1649966546994L) {
            // Exiting here stops the JVM before any condition type is added to the list.
            System.exit(1);
        }

        conditionTypes.add(
                new TaskOutcomeConditionType(
                        "anyoneCompleted",
                        messages.getMessage(TaskOutcomeConditionTypeManager.class, "anyoneCompleted"),
                        (taskId, outcome) -> {
                            // A null or empty task id or outcome yields null instead of an
                            // expression; all three builders use this same guard.
                            if (Strings.isNullOrEmpty(taskId) || Strings.isNullOrEmpty(outcome))
                                return null;

                            // Results are read from a process variable named after the task, e.g.
                            // task 'approve' reads 'approve_result'.
                            String variableName = taskId + "_result";
                            // %1$s appears twice, so the null check and containsOutcome use the
                            // same variable; e.g. ('approve', 'ok') gives
                            // ${execution.getVariable('approve_result') != null &&
                            // bproc_UserTaskResults.containsOutcome(execution.getVariable('approve_result'),
                            // 'ok')}.
                            return String.format("${execution.getVariable('%1$s') != null && " +
                                            "bproc_UserTaskResults.containsOutcome(execution.getVariable('%1$s'), '%2$s')}",
                                    variableName, outcome);
                        }
                )
        );

        conditionTypes.add(
                new TaskOutcomeConditionType(
                        "everyoneCompleted",
                        messages.getMessage(TaskOutcomeConditionTypeManager.class, "everyoneCompleted"),
                        (taskId, outcome) -> {
                            if (Strings.isNullOrEmpty(taskId) || Strings.isNullOrEmpty(outcome))
                                return null;

                            String variableName = taskId + "_result";
                            // True only when the number of results with this outcome equals the
                            // total number of results, meaning every completer chose it.
                            return String.format("${execution.getVariable('%1$s') != null && " +
                                            "bproc_UserTaskResults.getOutcomesCount(execution.getVariable('%1$s'),'%2$s') == " +
                                            "bproc_UserTaskResults.getOutcomesCount(execution.getVariable('%1$s'))}",
                                    variableName, outcome);
                        }
                )
        );

        conditionTypes.add(
                new TaskOutcomeConditionType(
                        "nooneCompleted",
                        messages.getMessage(TaskOutcomeConditionTypeManager.class, "nooneCompleted"),
                        (taskId, outcome) -> {
                            if (Strings.isNullOrEmpty(taskId) || Strings.isNullOrEmpty(outcome))
                                return null;

                            String variableName = taskId + "_result";
                            // Negates the containsOutcome check but keeps the null guard, so a
                            // missing variable makes the whole expression false.
                            return String.format("${execution.getVariable('%1$s') != null && " +
                                            "!bproc_UserTaskResults.containsOutcome(execution.getVariable('%1$s'),'%2$s')}",
                                    variableName, outcome);
                        }
                )
        );
    }

    @Nullable
    public TaskOutcomeConditionType getConditionTypeByName(String name) {
        // A name that matches no registered type returns null.
        return conditionTypes.stream()
                .filter(taskOutcomeConditionType -> taskOutcomeConditionType.getName().equals(name))
                .findAny()
                .orElse(null);
    }

    public List<TaskOutcomeConditionType> getConditionTypes() {
        return conditionTypes;
    }

    public void setConditionTypes(List<TaskOutcomeConditionType> conditionTypes) {
        this.conditionTypes = conditionTypes;
    }
}
