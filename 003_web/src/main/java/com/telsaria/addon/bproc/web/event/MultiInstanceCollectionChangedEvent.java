/*
 * Carries a changed model element together with an assignee expression as a Spring application
 * event, so listeners receive both from one publish; the source is whatever object publishes it.
 */
package com.telsaria.addon.bproc.web.event;

import com.telsaria.addon.bproc.web.entities.model.HasMultiInstanceLoopCharacteristics;
import org.springframework.context.ApplicationEvent;

/**
 * Published when the multi-instance collection of a user task changes; carries the assignee
 * expression built from the new element variable.
 */
public class MultiInstanceCollectionChangedEvent extends ApplicationEvent {

    protected HasMultiInstanceLoopCharacteristics modelElement;
    protected String userTaskAssigneeExpression;

    public MultiInstanceCollectionChangedEvent(Object source, HasMultiInstanceLoopCharacteristics modelElement,
                                               String userTaskAssigneeExpression) {
        super(source);
        // Both values are stored as given, with no null check, and are only read back through the
        // getters.
        this.modelElement = modelElement;
        this.userTaskAssigneeExpression = userTaskAssigneeExpression;
    }

    public HasMultiInstanceLoopCharacteristics getModelElement() {
        return modelElement;
    }

    public String getUserTaskAssigneeExpression() {
        return userTaskAssigneeExpression;
    }
}
