/*
 * Holds one timer definition: three alternative time strings and a TimerDefinitionType naming the
 * kind. Each setter stores its value and calls propertyChanged only when
 * InstanceUtils.propertyValueEquals reports a difference. No setter touches another field.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_TimerDescriptionModel")
public class TimerDescriptionModel extends BaseUuidEntity implements CubaEnhanced {

    /**
     * The time values are stored as raw strings, and this class neither parses them nor checks
     * their format.
     */
    @MetaProperty
    protected String timeDate;

    @MetaProperty
    protected String timeDuration;

    @MetaProperty
    protected String timeCycle;

    /**
     * Nothing here ties this value to the string fields: choosing TIME_CYCLE does not clear
     * timeDate or timeDuration, so all three strings may hold values whatever the type is.
     */
    @MetaProperty
    protected TimerDefinitionType timerDefinitionType;

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        String oldValue = getTimeDate();
        this.timeDate = timeDate;
        String newValue = getTimeDate();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timeDate", oldValue, newValue);
        }
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        String oldValue = getTimeDuration();
        this.timeDuration = timeDuration;
        String newValue = getTimeDuration();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timeDuration", oldValue, newValue);
        }
    }

    public String getTimeCycle() {
        return timeCycle;
    }

    public void setTimeCycle(String timeCycle) {
        String oldValue = getTimeCycle();
        this.timeCycle = timeCycle;
        String newValue = getTimeCycle();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timeCycle", oldValue, newValue);
        }
    }

    public TimerDefinitionType getTimerDefinitionType() {
        return timerDefinitionType;
    }

    public void setTimerDefinitionType(TimerDefinitionType timerDefinitionType) {
        // Enum constants are compared, so choosing the type that is already set raises no event,
        // while switching from TIME_DATE to TIME_CYCLE reports both constants.
        TimerDefinitionType oldValue = getTimerDefinitionType();
        this.timerDefinitionType = timerDefinitionType;
        TimerDefinitionType newValue = getTimerDefinitionType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("timerDefinitionType", oldValue, newValue);
        }
    }

}
