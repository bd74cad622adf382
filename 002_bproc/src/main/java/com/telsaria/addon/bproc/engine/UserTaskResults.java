/*
 * Bean methods that answer yes/no and count questions about the outcomes held in an
 * OutcomesContainer.
 */
package com.telsaria.addon.bproc.engine;

import com.telsaria.addon.bproc.data.OutcomesContainer;

import org.springframework.stereotype.Component;

/**
 * Called by name from the sequence-flow conditions built on the outcomes of a user task
 * (variable {@code <taskDefinitionKey>_result}).
 */
@Component("bproc_UserTaskResults")
public class UserTaskResults {

    public boolean containsOutcome(OutcomesContainer outcomesContainer, String outcomeId) {
        // True as soon as at least one outcome carries the id.
        return getOutcomesCount(outcomesContainer, outcomeId) > 0;
    }

    /**
     * Counts the outcomes whose id equals outcomeId. For outcomes approve, reject, approve and
     * outcomeId approve the result is 2, and the no-argument overload gives 3.
     */
    public long getOutcomesCount(OutcomesContainer outcomesContainer, String outcomeId) {
        return outcomesContainer.getOutcomes().stream()
                .filter(outcome -> outcomeId.equals(outcome.getOutcomeId()))
                .count();
    }

    public long getOutcomesCount(OutcomesContainer outcomesContainer) {
        return outcomesContainer.getOutcomes().size();
    }
}
