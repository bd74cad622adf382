// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.actions.ItemTrackingAction;
import com.telsaria.cuba.web.gui.components.WebLists;

import java.util.ArrayList;

/**
 * A list action declared in a descriptor. Types "create" and "add" (always enabled), "edit",
 * "remove" and "itemTracking" (enabled with a selection). A subscriber replaces the defaults of
 * "add", which opens the lookup screen of the list's entity and adds the picked rows, and of
 * "remove", which removes the selected rows from the list's container.
 */
public class StandardListAction extends ItemTrackingAction {
    private final String type;

    public StandardListAction(String id, String type) {
        super(id);
        this.type = type;
    }

    @Override
    public boolean isEnabled() {
        return "create".equals(type) || "add".equals(type) ? enabled : super.isEnabled();
    }

    @Override
    public void actionPerform(Component component) {
        if (actionPerformedListeners.isEmpty() && "add".equals(type)) {
            AppBeans.get(ScreenBuilders.class).lookup(target).build().show();
        } else if (actionPerformedListeners.isEmpty() && "remove".equals(type)) {
            ((WebLists.ListImpl<?>) target).getContainer().getMutableItems().removeAll(new ArrayList<>(target.getSelected()));
        } else {
            super.actionPerform(component);
        }
    }
}
