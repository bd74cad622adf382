// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.telsaria.cuba.core.global.Events;
import com.telsaria.cuba.gui.config.WindowConfig;
import com.telsaria.cuba.gui.screen.CloseAction;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.sys.ScreenLoader;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Inject;

/**
 * The open screens. A screen is built by create(), opened by show() (data of @LoadDataBeforeShow
 * screens loaded, BeforeShowEvent, AfterShowEvent) and closed by close() (BeforeCloseEvent, which
 * may prevent it, then AfterCloseEvent). Open screens and their fragments hear UI events.
 */
@org.springframework.stereotype.Component
public class Screens {
    @Inject
    protected ScreenLoader screenLoader;
    @Inject
    protected WindowConfig windowConfig;
    @Inject
    protected Events events;
    private final List<Screen> openScreens = new ArrayList<>();

    public <S extends Screen> S create(Class<S> screenClass, OpenMode openMode) {
        S screen = screenLoader.createScreen(screenClass);
        screen.setOpenMode(openMode);
        return screen;
    }

    public Screen create(String screenId, OpenMode openMode) {
        return create(windowConfig.getWindowInfo(screenId).getControllerClass().asSubclass(Screen.class), openMode);
    }

    /** The open screens, the one opened last at the end. */
    public List<Screen> getOpenScreens() {
        return new ArrayList<>(openScreens);
    }

    public void show(Screen screen) {
        if (openScreens.contains(screen)) {
            throw new IllegalStateException("Screen " + screen.getId() + " is already open");
        }
        if (screen.getClass().isAnnotationPresent(LoadDataBeforeShow.class)) {
            screenLoader.getScreenData(screen).loadAll();
        }
        screen.getEventHub().publish(new Screen.BeforeShowEvent(screen));
        openScreens.add(screen);
        events.registerUiListener(screen);
        screen.getFragments().forEach(events::registerUiListener);
        screen.getEventHub().publish(new Screen.AfterShowEvent(screen));
    }

    /** Host: a fragment created after its screen was opened hears UI events too, with the fragments nested in it. */
    public void fragmentCreated(Screen screen, ScreenFragment fragment) {
        if (openScreens.contains(screen)) {
            screen.getFragments().forEach(events::registerUiListener);
        }
    }

    public void close(Screen screen, CloseAction action) {
        Screen.BeforeCloseEvent beforeClose = new Screen.BeforeCloseEvent(screen, action);
        screen.getEventHub().publish(beforeClose);
        if (beforeClose.isClosePrevented()) {
            return;
        }
        openScreens.remove(screen);
        events.unregisterUiListener(screen);
        screen.getFragments().forEach(events::unregisterUiListener);
        screen.getEventHub().publish(new Screen.AfterCloseEvent(screen, action));
    }
}
