// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.google.common.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

/** Options are shown by caption; a value is one of the options (or any value set in code). */
public interface LookupField<V> extends Field<V> {
    TypeToken<LookupField<String>> TYPE_STRING = new TypeToken<LookupField<String>>() {
    };

    void setOptionsList(List<V> options);

    /** Caption to value, in the map's order. */
    void setOptionsMap(Map<String, V> options);

    /** A mutable copy of the current options, caption to value, in their order. */
    Map<String, V> getOptionsMap();

    void setOptionsEnum(Class<V> enumClass);

    void setNewOptionHandler(Consumer<String> newOptionHandler);

    void setOptionIconProvider(Function<? super V, String> optionIconProvider);

    /** A person picks the option shown with this caption. */
    void pick(String caption);

    /** A person types text that is not an option: goes to the new option handler. */
    void enterNewOption(String text);
}
