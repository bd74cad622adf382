// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components.actions;

import java.util.function.Consumer;

/** Enabled only while its list has a selection. */
public class ItemTrackingAction extends ListAction {

    public ItemTrackingAction(String id) {
        super(id);
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && target != null && !target.getSelected().isEmpty();
    }

    @Override
    public ItemTrackingAction withCaption(String caption) {
        super.withCaption(caption);
        return this;
    }

    @Override
    public ItemTrackingAction withDescription(String description) {
        super.withDescription(description);
        return this;
    }

    @Override
    public ItemTrackingAction withIcon(String icon) {
        super.withIcon(icon);
        return this;
    }

    @Override
    public ItemTrackingAction withHandler(Consumer<ActionPerformedEvent> handler) {
        super.withHandler(handler);
        return this;
    }
}
