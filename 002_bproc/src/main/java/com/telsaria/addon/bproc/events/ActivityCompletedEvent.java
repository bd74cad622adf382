package com.telsaria.addon.bproc.events;

/**
 * This event is fired when any activity is completed.
 */
public class ActivityCompletedEvent extends AbstractActivityEvent<ActivityCompletedEvent> {

    /**
     * Only the source is set here; fill other fields through the with* chain.
     */
    public ActivityCompletedEvent(Object source) {
        super(source);
    }

}
