// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.telsaria.cuba.gui.components.actions.BaseAction;

/** An answer of an option dialog; its id is the type's id ("yes", "no", ...). */
public class DialogAction extends BaseAction {
    public DialogAction(Type type) {
        this(type, Status.NORMAL);
    }

    public DialogAction(Type type, Status status) {
        super(type.getId());
        setCaption(type.name());
    }

    public enum Type {
        OK, YES, NO, CANCEL;

        public String getId() {
            return name().toLowerCase();
        }
    }
}
