// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.List;

public interface ListEditor<V> extends Field<List<V>> {
    void setItemType(ItemType itemType);

    void setClearButtonVisible(boolean visible);

    void setEntityName(String entityName);

    void setOptionsList(List<V> options);

    enum ItemType {
        ENTITY
    }
}
