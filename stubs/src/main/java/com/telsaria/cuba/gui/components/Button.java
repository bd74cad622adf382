// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.EventObject;
import java.util.function.Consumer;

public interface Button extends Component.HasCaption, Component.Focusable {
    void setAction(Action action);

    void setIcon(String icon);

    void addClickListener(Consumer<ClickEvent> listener);

    /** A person clicks the button: its click listeners run, then its action. */
    void click();

    class ClickEvent extends EventObject {
        public ClickEvent(Button source) {
            super(source);
        }
    }
}
