// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model.impl;

import com.telsaria.chile.core.model.MetaClass;
import com.telsaria.chile.core.model.MetaProperty;
import org.apache.commons.lang3.StringUtils;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Built by reflection. Properties: fields and getters with @MetaProperty and @Id fields; for JPA
 * entities also every plain instance field that is not @Transient.
 */
public class MetaClassImpl implements MetaClass {
    private final String name;
    private final Class<?> javaClass;
    private final Map<String, MetaProperty> properties = new LinkedHashMap<>();

    public MetaClassImpl(String name, Class<?> javaClass) {
        this.name = name;
        this.javaClass = javaClass;
        boolean jpa = javaClass.isAnnotationPresent(Entity.class);
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = javaClass; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                boolean plain = !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isAnnotationPresent(Transient.class);
                if (field.isAnnotationPresent(com.telsaria.chile.core.annotations.MetaProperty.class)
                        || field.isAnnotationPresent(Id.class) || jpa && plain) {
                    properties.put(field.getName(), new Property(field.getName(), field.getType(), field));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(com.telsaria.chile.core.annotations.MetaProperty.class)) {
                    String property = StringUtils.uncapitalize(method.getName().replaceFirst("^(get|is)", ""));
                    properties.put(property, new Property(property, method.getReturnType(), method));
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Class<T> getJavaClass() {
        return (Class<T>) javaClass;
    }

    @Override
    public Collection<MetaProperty> getProperties() {
        return Collections.unmodifiableCollection(properties.values());
    }

    @Override
    public MetaProperty getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return name;
    }

    private static class Property implements MetaProperty {
        private final String name;
        private final Class<?> javaType;
        private final AnnotatedElement element;

        Property(String name, Class<?> javaType, AnnotatedElement element) {
            this.name = name;
            this.javaType = javaType;
            this.element = element;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Class<?> getJavaType() {
            return javaType;
        }

        @Override
        public boolean isMandatory() {
            com.telsaria.chile.core.annotations.MetaProperty meta =
                    element.getAnnotation(com.telsaria.chile.core.annotations.MetaProperty.class);
            return meta != null && meta.mandatory();
        }

        @Override
        public AnnotatedElement getAnnotatedElement() {
            return element;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
