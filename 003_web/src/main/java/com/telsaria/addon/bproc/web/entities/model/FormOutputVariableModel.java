package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Non-persistent metadata entity naming a form output variable, its type and the outcome it
 * belongs to.
 */
@MetaClass(name = "bproc_FormOutputVariableModel")
public class FormOutputVariableModel extends BaseUuidEntity {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String type;

    @MetaProperty
    protected String outcome;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }
}
