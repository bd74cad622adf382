/*
 * Extends the single-entity type to lists. isAbleToStore accepts only non-empty collections of one
 * entity class, and setValue writes the entity name once and all the ids joined together. getValue
 * splits the ids back out and reloads each one through the inherited load method, which also keeps
 * the inherited caching setting.
 */
package com.telsaria.addon.bproc.engine.variable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Entity;

import org.flowable.variable.api.types.ValueFields;
import org.springframework.stereotype.Component;

/**
 * Process variable type "entity-list": a non-empty collection of persistent entities of one
 * class is stored as the entity name (textValue) and the comma-separated ids (textValue2).
 */
@Component("bproc_EntityListVariableType")
public class EntityListVariableType extends EntityVariableType {

    @Override
    public String getTypeName() {
        return "entity-list";
    }

    @Override
    public boolean isAbleToStore(Object value) {
        // An empty collection is refused because the entity class is taken from the first element.
        if (!(value instanceof Collection) || ((Collection<?>) value).isEmpty()) {
            return false;
        }
        // The first element fixes the class. isInstance lets subclass instances of it pass, but a
        // mix with an unrelated class is refused.
        Class<?> entityClass = ((Collection<?>) value).iterator().next().getClass();
        return entityClass.isAnnotationPresent(Entity.class)
                && ((Collection<?>) value).stream().allMatch(entityClass::isInstance);
    }

    @Override
    public void setValue(Object value, ValueFields valueFields) {
        Collection<?> entities = (Collection<?>) value;
        valueFields.setTextValue(entities != null
                ? entities.iterator().next().getClass().getAnnotation(Entity.class).name() : null);
        // Ids are joined in iteration order: two entities with ids a and b give textValue2 "a,b",
        // and reading splits that back into the same order.
        valueFields.setTextValue2(entities != null
                ? entities.stream()
                .map(entity -> ((com.telsaria.cuba.core.entity.Entity<?>) entity).getId().toString())
                .collect(Collectors.joining(","))
                : null);
    }

    @Override
    public Object getValue(ValueFields valueFields) {
        if (valueFields.getTextValue2() == null) {
            return null;
        }
        List<String> ids = Arrays.asList(valueFields.getTextValue2().split(","));
        // Each id is loaded on its own. An entity no longer found comes back as a null element, so
        // the list keeps its length.
        return ids.stream()
                .map(id -> load(valueFields.getTextValue(), id))
                .collect(Collectors.toList());
    }
}
