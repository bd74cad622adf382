// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import com.telsaria.cuba.core.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;

public class CommitContext {
    private final Collection<Entity> commitInstances = new ArrayList<>();
    private final Collection<Entity> removeInstances = new ArrayList<>();

    public CommitContext(Collection<? extends Entity> commitInstances, Collection<? extends Entity> removeInstances) {
        this.commitInstances.addAll(commitInstances);
        this.removeInstances.addAll(removeInstances);
    }

    public Collection<Entity> getCommitInstances() {
        return commitInstances;
    }

    public Collection<Entity> getRemoveInstances() {
        return removeInstances;
    }
}
