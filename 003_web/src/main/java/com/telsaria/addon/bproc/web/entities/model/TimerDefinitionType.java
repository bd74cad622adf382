/*
 * Lists the three ways a timer can be defined, each paired with a fixed string id that getId
 * returns and fromId maps back to the constant.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum TimerDefinitionType implements EnumClass<String> {

    TIME_DURATION("timeDuration"),
    TIME_CYCLE("timeCycle"),
    TIME_DATE("timeDate");

    private String id;

    TimerDefinitionType(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Linear search over values(); returns null for an unknown id and for null, because
     * Objects.equals tolerates null, so callers must check the result.
     */
    public static TimerDefinitionType fromId(String id) {
        for (TimerDefinitionType t : TimerDefinitionType.values()) {
            if (Objects.equals(t.id, id)) {
                return t;
            }
        }
        return null;
    }
}
