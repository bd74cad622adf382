/*
 * Adds access to a TimerDescriptionModel for elements that carry a business id.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasTimerDescription extends HasBusinessId {

    TimerDescriptionModel getTimerDescription();

    void setTimerDescription(TimerDescriptionModel timerDescriptionModel);
}
