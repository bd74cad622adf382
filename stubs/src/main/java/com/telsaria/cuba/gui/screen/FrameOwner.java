// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

/** A screen or a fragment. */
public interface FrameOwner {
    CloseAction WINDOW_CLOSE_ACTION = new StandardCloseAction("close");
    CloseAction WINDOW_DISCARD_AND_CLOSE_ACTION = new StandardCloseAction("discard", false);
    CloseAction WINDOW_COMMIT_AND_CLOSE_ACTION = new StandardCloseAction("commit", false);
}
