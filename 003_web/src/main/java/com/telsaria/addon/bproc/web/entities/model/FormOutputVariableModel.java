/*
 * Records a form output variable as three plain strings: a name, a type and an outcome. Each
 * setter calls propertyChanged only when InstanceUtils.propertyValueEquals reports that the old
 * and new values differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_FormOutputVariableModel")
public class FormOutputVariableModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String type;

    /**
     * Stored as a plain string rather than a reference to a FormOutcomeModel.
     */
    @MetaProperty
    protected String outcome;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // The type is free text; nothing here checks it against a known set of type names.
        String oldValue = getType();
        this.type = type;
        String newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        String oldValue = getOutcome();
        this.outcome = outcome;
        String newValue = getOutcome();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outcome", oldValue, newValue);
        }
    }
}
