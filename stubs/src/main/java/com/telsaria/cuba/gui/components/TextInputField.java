// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.EventObject;

public interface TextInputField<V> extends Field<V>, Component.Focusable {

    class EnterPressEvent extends EventObject {
        public EnterPressEvent(TextInputField<?> source) {
            super(source);
        }
    }
}
