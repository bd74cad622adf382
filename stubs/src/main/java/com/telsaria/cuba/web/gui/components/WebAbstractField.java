// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.chile.core.model.Instance;
import com.telsaria.cuba.gui.components.Field;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.model.impl.InstanceContainerImpl;
import com.telsaria.cuba.gui.sys.ValueFormat;

import java.util.Objects;
import java.util.function.Consumer;

/** A value with change events; bound to a container property, it shows and writes that property. */
public abstract class WebAbstractField<V> extends WebAbstractComponent<com.vaadin.ui.Component> implements Field<V> {
    protected V value;
    protected boolean editable = true;
    protected boolean required;
    protected String requiredMessage;
    protected InstanceContainerImpl<?> container;
    protected String property;
    private boolean updatingFromItem;

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void setValue(V value) {
        V prev = this.value;
        if (Objects.equals(prev, value)) {
            return;
        }
        this.value = value;
        Object item = container != null ? container.getItemOrNull() : null;
        if (item != null && !updatingFromItem) {
            ((Instance) item).setValue(property, value);
        }
        events.publish(new ValueChangeEvent<>(this, prev, value));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addValueChangeListener(Consumer<ValueChangeEvent<V>> listener) {
        events.subscribe(ValueChangeEvent.class, (Consumer) listener);
    }

    @SuppressWarnings("unchecked")
    public void bind(InstanceContainerImpl<?> container, String property) {
        this.container = container;
        this.property = property;
        container.getEventHub().subscribe(InstanceContainer.ItemChangeEvent.class, e -> showItem());
        container.getEventHub().subscribe(InstanceContainer.ItemPropertyChangeEvent.class, e -> {
            if (e.getItem() == container.getItemOrNull() && property.equals(e.getProperty())) {
                showItem();
            }
        });
        showItem();
    }

    @SuppressWarnings("unchecked")
    private void showItem() {
        Object item = container.getItemOrNull();
        updatingFromItem = true;
        try {
            setValue(item == null ? null : (V) ((Instance) item).getValue(property));
        } finally {
            updatingFromItem = false;
        }
    }

    /** The text a person reads in the field. */
    public String getText() {
        return ValueFormat.format(value);
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String getRequiredMessage() {
        return requiredMessage;
    }

    @Override
    public void setRequiredMessage(String requiredMessage) {
        this.requiredMessage = requiredMessage;
    }
}
