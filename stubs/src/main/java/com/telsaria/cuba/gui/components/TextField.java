// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.google.common.reflect.TypeToken;
import com.telsaria.chile.core.datatypes.Datatype;

public interface TextField<V> extends TextInputField<V> {
    String NAME = "textField";

    TypeToken<TextField<String>> TYPE_STRING = new TypeToken<TextField<String>>() {
    };
    TypeToken<TextField<Long>> TYPE_LONG = new TypeToken<TextField<Long>>() {
    };
    TypeToken<TextField<Double>> TYPE_DOUBLE = new TypeToken<TextField<Double>>() {
    };

    void setInputPrompt(String inputPrompt);

    void selectAll();

    /** Text a person types (see {@link #typeText}) is parsed with it. */
    void setDatatype(Datatype<V> datatype);

    /** A person types text into the field: parsed by the datatype, if any, and set as value. */
    void typeText(String text);

    /** A person presses Enter in the field. */
    void pressEnter();
}
