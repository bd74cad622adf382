/*
 * Wraps a list of Outcome records so the whole list can be stored as one serializable value.
 */
package com.telsaria.addon.bproc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcomes of a user task, kept in the process variable "<taskDefinitionKey>_result". A
 * multi-instance task adds one outcome per completed instance.
 */
public class OutcomesContainer implements Serializable {
    private static final long serialVersionUID = 1870315240541953683L;

    /**
     * The list starts empty. There is no setter here, so callers add outcomes to the list that
     * getOutcomes returns.
     */
    protected List<Outcome> outcomes = new ArrayList<>();

    public List<Outcome> getOutcomes() {
        return outcomes;
    }
}
