/*
 * Describes a binding from a source to a target, where the source is given either as a name or as
 * an expression, and getSourceValue merges the two with the name taking priority. Setters store
 * the value, read it back through the getter and call propertyChanged only when
 * InstanceUtils.propertyValueEquals reports a difference.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.google.common.base.Strings;
import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_InOutBindingModel")
public class InOutBindingModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String source;

    @MetaProperty
    protected String sourceExpression;

    @MetaProperty
    protected String target;

    /**
     * Published as a meta property that is computed from source and sourceExpression; it has no
     * field or setter of its own, so changes to either input show up here.
     */
    @MetaProperty
    public String getSourceValue() {
        // Guava's isNullOrEmpty treats null and the empty string as absent, so source "a" returns
        // "a", and a null source with sourceExpression "x + 1" returns "x + 1". If both are
        // absent, sourceExpression is returned as is, which may be null.
        if (!Strings.isNullOrEmpty(source)) {
            return source;
        }
        return sourceExpression;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        String oldValue = getSource();
        this.source = source;
        String newValue = getSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("source", oldValue, newValue);
        }
    }

    public String getSourceExpression() {
        return sourceExpression;
    }

    public void setSourceExpression(String sourceExpression) {
        String oldValue = getSourceExpression();
        this.sourceExpression = sourceExpression;
        String newValue = getSourceExpression();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("sourceExpression", oldValue, newValue);
        }
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        String oldValue = getTarget();
        this.target = target;
        String newValue = getTarget();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("target", oldValue, newValue);
        }
    }
}
