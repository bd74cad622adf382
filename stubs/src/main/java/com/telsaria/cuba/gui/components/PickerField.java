// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.telsaria.chile.core.model.MetaClass;

import java.util.Collection;

public interface PickerField<V> extends Field<V> {
    void setMetaClass(MetaClass metaClass);

    MetaClass getMetaClass();

    void addAction(Action action);

    Action getAction(String id);

    Collection<Action> getActions();
}
