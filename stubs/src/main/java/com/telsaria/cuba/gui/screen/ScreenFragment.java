// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.gui.components.Fragment;
import com.telsaria.cuba.gui.model.ScreenData;
import com.telsaria.cuba.gui.sys.EventHub;
import com.telsaria.cuba.gui.sys.HasEvents;

/** A fragment: its own descriptor, components and containers, the data context of its host screen. */
public abstract class ScreenFragment implements FrameOwner, HasEvents {
    private final EventHub events = new EventHub();
    private Fragment fragment;
    private ScreenData screenData;
    private FrameOwner hostController;

    /** Host: called once the fragment is built. */
    public void setup(Fragment fragment, ScreenData screenData, FrameOwner hostController) {
        this.fragment = fragment;
        this.screenData = screenData;
        this.hostController = hostController;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ScreenFragment init() {
        return this;
    }

    public FrameOwner getHostController() {
        return hostController;
    }

    protected Screen getHostScreen() {
        FrameOwner owner = hostController;
        while (owner instanceof ScreenFragment) {
            owner = ((ScreenFragment) owner).hostController;
        }
        return (Screen) owner;
    }

    protected ScreenData getScreenData() {
        return screenData;
    }

    @Override
    public EventHub getEventHub() {
        return events;
    }
}
