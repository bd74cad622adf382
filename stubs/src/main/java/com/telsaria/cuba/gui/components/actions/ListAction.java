// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components.actions;

import com.telsaria.cuba.gui.components.ListComponent;

/** An action of a list component, which sets itself as the target when the action is added. */
public class ListAction extends BaseAction {
    protected ListComponent<?> target;

    public ListAction(String id) {
        super(id);
    }

    public ListComponent<?> getTarget() {
        return target;
    }

    public void setTarget(ListComponent<?> target) {
        this.target = target;
    }
}
