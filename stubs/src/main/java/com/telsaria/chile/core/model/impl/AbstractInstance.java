// Part of the plain stand-in for the host framework.
package com.telsaria.chile.core.model.impl;

import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.Instance;
import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractInstance implements Instance {

    protected transient List<PropertyChangeListener> __propertyChangeListeners;

    protected void propertyChanged(String property, Object prev, Object curr) {
        if (__propertyChangeListeners != null) {
            for (PropertyChangeListener listener : __propertyChangeListeners) {
                listener.propertyChanged(this, property, prev, curr);
            }
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (__propertyChangeListeners == null) {
            __propertyChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (!__propertyChangeListeners.contains(listener)) {
            __propertyChangeListeners.add(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (__propertyChangeListeners != null) {
            __propertyChangeListeners.remove(listener);
        }
    }

    @Override
    public String getInstanceName() {
        NamePattern pattern = null;
        for (Class<?> c = getClass(); c != null && pattern == null; c = c.getSuperclass()) {
            pattern = c.getAnnotation(NamePattern.class);
        }
        if (pattern == null) {
            return toString();
        }
        // Only the "format|properties" form is read; the host framework also accepts a pattern
        // starting with "#" that names a method to call, which here would be used as the format
        // itself.
        String format = StringUtils.substringBefore(pattern.value(), "|");
        String[] properties = StringUtils.split(StringUtils.substringAfter(pattern.value(), "|"), ',');
        Object[] values = new Object[properties.length];
        for (int i = 0; i < properties.length; i++) {
            Object value = getValue(properties[i].trim());
            values[i] = value == null ? "" : value instanceof Instance ? ((Instance) value).getInstanceName() : value;
        }
        return String.format(format, values);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(String property) {
        int dot = property.indexOf('.');
        if (dot > 0) {
            Object first = getValue(property.substring(0, dot));
            return first instanceof Instance ? ((Instance) first).getValue(property.substring(dot + 1)) : null;
        }
        try {
            Method getter = findMethod(getClass(), "get" + StringUtils.capitalize(property), 0);
            if (getter == null) {
                getter = findMethod(getClass(), "is" + StringUtils.capitalize(property), 0);
            }
            if (getter != null) {
                return (T) getter.invoke(this);
            }
            return (T) findField(property).get(this);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Cannot read " + property + " of " + getClass().getName(), e);
        }
    }

    @Override
    public void setValue(String property, Object value) {
        try {
            Method setter = findMethod(getClass(), "set" + StringUtils.capitalize(property), 1);
            if (setter != null) {
                setter.invoke(this, value);
                return;
            }
            Field field = findField(property);
            Object prev = field.get(this);
            field.set(this, value);
            if (!java.util.Objects.equals(prev, value)) {
                propertyChanged(property, prev, value);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Cannot set " + property + " of " + getClass().getName(), e);
        }
    }

    private static Method findMethod(Class<?> type, String name, int paramCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == paramCount && !method.isBridge()) {
                return method;
            }
        }
        return null;
    }

    private Field findField(String property) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No property " + property + " in " + getClass().getName());
    }
}
