/*
 * Lets code read and replace an element's MultiInstanceLoopCharacteristicsModel; unlike several
 * other interfaces here, it does not extend HasBusinessId.
 */
package com.telsaria.addon.bproc.web.entities.model;

public interface HasMultiInstanceLoopCharacteristics {

    MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics();

    void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristicsModel);
}
