// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.google.common.reflect.TypeToken;

public interface Label<V> extends HasValue<V>, Component.HasCaption {
    TypeToken<Label<String>> TYPE_STRING = new TypeToken<Label<String>>() {
    };
    @SuppressWarnings("rawtypes")
    TypeToken<Label> TYPE_DEFAULT = new TypeToken<Label>() {
    };
}
