/*
 * Maps entity process variables to two text columns and back. setValue writes the entity name and
 * id, and getValue calls load, which resolves the Java class through Metadata and reads the entity
 * with DataManager. EntityListVariableType reuses load for each id in a list.
 */
package com.telsaria.addon.bproc.engine.variable;

import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.View;

import java.util.UUID;

import javax.inject.Inject;
import javax.persistence.Entity;

import org.flowable.variable.api.types.ValueFields;
import org.flowable.variable.api.types.VariableType;
import org.springframework.stereotype.Component;

/**
 * Process variable type "entity": a persistent entity is stored as its entity name (textValue)
 * and its id (textValue2) and is loaded again through DataManager when read.
 */
@Component("bproc_EntityVariableType")
public class EntityVariableType implements VariableType {

    @Inject
    protected DataManager dataManager;

    @Inject
    protected Metadata metadata;

    @Override
    public String getTypeName() {
        return "entity";
    }

    @Override
    public boolean isCachable() {
        // True lets the engine keep the loaded object after the first read instead of reloading
        // it.
        return true;
    }

    @Override
    public boolean isAbleToStore(Object value) {
        // Only the value's own class is checked. javax.persistence.Entity is not an inherited
        // annotation, so a subclass without its own annotation is refused.
        return value != null && value.getClass().isAnnotationPresent(Entity.class);
    }

    @Override
    public void setValue(Object value, ValueFields valueFields) {
        // The value must implement the entity interface for getId; a null value clears both
        // columns.
        valueFields.setTextValue(value != null ? value.getClass().getAnnotation(Entity.class).name() : null);
        valueFields.setTextValue2(value != null ? ((com.telsaria.cuba.core.entity.Entity<?>) value).getId().toString() : null);
    }

    @Override
    public Object getValue(ValueFields valueFields) {
        return valueFields.getTextValue2() != null
                ? load(valueFields.getTextValue(), valueFields.getTextValue2())
                : null;
    }

    protected Object load(String entityName, String id) {
        // The id must parse as a UUID, otherwise UUID.fromString throws IllegalArgumentException.
        // A missing row yields null rather than an exception.
        return dataManager.load(metadata.getClassNN(entityName).getJavaClass())
                .id(UUID.fromString(id))
                .view(View.LOCAL)
                .optional()
                .orElse(null);
    }
}
