// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

public class StandardCloseAction implements ChangeTrackerCloseAction {
    private final String actionId;
    private final boolean checkForUnsavedChanges;

    public StandardCloseAction(String actionId) {
        this(actionId, true);
    }

    public StandardCloseAction(String actionId, boolean checkForUnsavedChanges) {
        this.actionId = actionId;
        this.checkForUnsavedChanges = checkForUnsavedChanges;
    }

    public String getActionId() {
        return actionId;
    }

    @Override
    public boolean isCheckForUnsavedChanges() {
        return checkForUnsavedChanges;
    }

    @Override
    public String toString() {
        return actionId;
    }
}
