/*
 * Wraps one signal reference string in its own entity, so another model can hold it as a property.
 * The setter raises the inherited propertyChanged only when the string actually changes.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@MetaClass(name = "bproc_SignalRefModel")
public class SignalRefModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String signalRef;

    public String getSignalRef() {
        return signalRef;
    }

    public void setSignalRef(String signalRef) {
        // Setting the same string again raises no event. Any event is raised on this object, not
        // on a model that holds it.
        String oldValue = getSignalRef();
        this.signalRef = signalRef;
        String newValue = getSignalRef();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("signalRef", oldValue, newValue);
        }
    }
}
