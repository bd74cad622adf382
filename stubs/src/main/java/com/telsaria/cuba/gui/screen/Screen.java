// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Window;
import com.telsaria.cuba.gui.model.ScreenData;
import com.telsaria.cuba.gui.sys.EventHub;
import com.telsaria.cuba.gui.sys.HasEvents;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

/**
 * A screen: built (descriptor loaded, injected, InitEvent) by the Screens bean, then show() and
 * close() run the lifecycle events. The public members marked "host" are used by the stand-in itself.
 */
public abstract class Screen implements FrameOwner, HasEvents {
    private final EventHub events = new EventHub();
    private final List<ScreenFragment> fragments = new ArrayList<>();
    private String id;
    private Window window;
    private ScreenData screenData;
    private OpenMode openMode = OpenMode.NEW_TAB;

    /** Host: called once the screen is built. */
    public void setup(String id, Window window, ScreenData screenData) {
        this.id = id;
        this.window = window;
        this.screenData = screenData;
    }

    /** Host: called before the descriptor is read, to add the standard actions of the screen. */
    public void createStandardActions() {
    }

    public String getId() {
        return id;
    }

    public Window getWindow() {
        return window;
    }

    protected ScreenData getScreenData() {
        return screenData;
    }

    public OpenMode getOpenMode() {
        return openMode;
    }

    public void setOpenMode(OpenMode openMode) {
        this.openMode = openMode;
    }

    /** Host: the fragments of this screen, nested ones included. */
    public List<ScreenFragment> getFragments() {
        return fragments;
    }

    @Override
    public EventHub getEventHub() {
        return events;
    }

    public void show() {
        AppBeans.get(Screens.class).show(this);
    }

    /**
     * Returns nothing, unlike the framework's close, which returns an OperationResult telling
     * whether the screen really closed.
     */
    public void close(CloseAction action) {
        AppBeans.get(Screens.class).close(this, action);
    }

    public void closeWithDefaultAction() {
        close(WINDOW_CLOSE_ACTION);
    }

    /**
     * Returns nothing and the listener cannot be removed, unlike the framework, which returns a
     * Subscription for that.
     */
    public void addAfterCloseListener(Consumer<AfterCloseEvent> listener) {
        events.subscribe(AfterCloseEvent.class, listener);
    }

    public static class InitEvent extends EventObject {
        public InitEvent(Screen source) {
            super(source);
        }
    }

    public static class BeforeShowEvent extends EventObject {
        public BeforeShowEvent(Screen source) {
            super(source);
        }
    }

    public static class AfterShowEvent extends EventObject {
        public AfterShowEvent(Screen source) {
            super(source);
        }
    }

    public static class BeforeCloseEvent extends EventObject {
        private final CloseAction closeAction;
        private boolean closePrevented;

        public BeforeCloseEvent(Screen source, CloseAction closeAction) {
            super(source);
            this.closeAction = closeAction;
        }

        public CloseAction getCloseAction() {
            return closeAction;
        }

        public void preventWindowClose() {
            closePrevented = true;
        }

        public boolean isClosePrevented() {
            return closePrevented;
        }
    }

    public static class AfterCloseEvent extends EventObject {
        private final CloseAction closeAction;

        public AfterCloseEvent(Screen source, CloseAction closeAction) {
            super(source);
            this.closeAction = closeAction;
        }

        public CloseAction getCloseAction() {
            return closeAction;
        }

        public Screen getScreen() {
            return (Screen) getSource();
        }
    }
}
