// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components.actions;

import com.telsaria.cuba.gui.components.AbstractAction;
import com.telsaria.cuba.gui.components.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BaseAction extends AbstractAction {
    protected final List<Consumer<ActionPerformedEvent>> actionPerformedListeners = new ArrayList<>();

    public BaseAction(String id) {
        super(id);
    }

    @Override
    public void actionPerform(Component component) {
        ActionPerformedEvent event = new ActionPerformedEvent(this, component);
        for (Consumer<ActionPerformedEvent> listener : new ArrayList<>(actionPerformedListeners)) {
            listener.accept(event);
        }
    }

    public void addActionPerformedListener(Consumer<ActionPerformedEvent> listener) {
        actionPerformedListeners.add(listener);
    }

    public BaseAction withCaption(String caption) {
        setCaption(caption);
        return this;
    }

    public BaseAction withDescription(String description) {
        setDescription(description);
        return this;
    }

    public BaseAction withIcon(String icon) {
        setIcon(icon);
        return this;
    }

    public BaseAction withHandler(Consumer<ActionPerformedEvent> handler) {
        addActionPerformedListener(handler);
        return this;
    }
}
