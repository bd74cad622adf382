/*
 * Lists where a form parameter value comes from, with camel-case string ids that differ from the
 * constant names.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Objects;

public enum FormParamValueSource implements EnumClass<String> {

    DIRECT_VALUE("directValue"),
    PROCESS_VARIABLE("processVariable");

    private String id;

    private FormParamValueSource(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the matching constant, so "processVariable" gives PROCESS_VARIABLE; an unmatched or
     * null id gives null.
     */
    public static FormParamValueSource fromId(String id) {
        for (FormParamValueSource t : FormParamValueSource.values()) {
            if (Objects.equals(t.id, id))
                return t;
        }
        return null;
    }
}
