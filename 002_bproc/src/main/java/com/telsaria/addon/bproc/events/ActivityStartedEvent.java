package com.telsaria.addon.bproc.events;

/**
 * This event is fired when any activity is started.
 */
public class ActivityStartedEvent extends AbstractActivityEvent<ActivityStartedEvent> {

    /**
     * Only the source is set here; fill other fields through the with* chain.
     */
    public ActivityStartedEvent(Object source) {
        super(source);
    }
}
