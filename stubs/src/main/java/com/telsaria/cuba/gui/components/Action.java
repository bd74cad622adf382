// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.EventObject;

public interface Action {
    String getId();

    String getCaption();

    void setCaption(String caption);

    String getIcon();

    void setIcon(String icon);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** Runs the action for the given component (a button, a list, or null in a dialog). */
    void actionPerform(Component component);

    enum Status {
        NORMAL, PRIMARY
    }

    class ActionPerformedEvent extends EventObject {
        private final Component component;

        public ActionPerformedEvent(Action source, Component component) {
            super(source);
            this.component = component;
        }

        public Action getAction() {
            return (Action) getSource();
        }

        public Component getComponent() {
            return component;
        }
    }
}
