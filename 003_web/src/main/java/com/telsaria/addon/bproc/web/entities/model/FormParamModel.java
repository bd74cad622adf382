package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Non-persistent metadata entity for a named form parameter whose value is read according to
 * valueSource.
 */
@MetaClass(name = "bproc_FormParamModel")
public class FormParamModel extends BaseUuidEntity {

    @MetaProperty
    protected String name;

    /**
     * New parameters start with DIRECT_VALUE; the setter accepts null, which leaves no source set.
     */
    @MetaProperty
    protected FormParamValueSource valueSource = FormParamValueSource.DIRECT_VALUE;

    @MetaProperty
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormParamValueSource getValueSource() {
        return valueSource;
    }

    public void setValueSource(FormParamValueSource valueSource) {
        this.valueSource = valueSource;
    }
}
