// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.model.impl;

import com.telsaria.chile.core.model.Instance;

/** Its item is the value of a property of the item of a master container. */
public class InstancePropertyContainerImpl<E> extends InstanceContainerImpl<E> {

    public InstancePropertyContainerImpl(String id, Class<E> entityClass, InstanceContainerImpl<?> master, String property) {
        super(id, entityClass);
        Runnable refresh = () -> {
            Object masterItem = master.getItemOrNull();
            setItem(masterItem == null ? null : ((Instance) masterItem).getValue(property));
        };
        master.getEventHub().subscribe(ItemChangeEvent.class, e -> refresh.run());
        master.getEventHub().subscribe(ItemPropertyChangeEvent.class, e -> {
            if (e.getItem() == master.getItemOrNull() && property.equals(e.getProperty())) {
                refresh.run();
            }
        });
        refresh.run();
    }
}
