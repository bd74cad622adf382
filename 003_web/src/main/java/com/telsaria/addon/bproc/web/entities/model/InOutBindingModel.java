package com.telsaria.addon.bproc.web.entities.model;

import com.google.common.base.Strings;
import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

@MetaClass(name = "bproc_InOutBindingModel")
public class InOutBindingModel extends BaseUuidEntity {

    @MetaProperty
    protected String source;

    @MetaProperty
    protected String sourceExpression;

    @MetaProperty
    protected String target;

    /**
     * Read-only computed property: a non-empty source wins, otherwise sourceExpression. With
     * source "" and sourceExpression "a+b" it returns "a+b"; it is null when both are unset.
     */
    @MetaProperty
    public String getSourceValue() {
        if (!Strings.isNullOrEmpty(source)) {
            return source;
        }
        return sourceExpression;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceExpression() {
        return sourceExpression;
    }

    public void setSourceExpression(String sourceExpression) {
        this.sourceExpression = sourceExpression;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
