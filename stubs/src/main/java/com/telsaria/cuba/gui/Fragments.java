// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.sys.ScreenLoader;

import javax.inject.Inject;

@org.springframework.stereotype.Component
public class Fragments {
    @Inject
    protected ScreenLoader screenLoader;
    @Inject
    protected Screens screens;

    /** Builds the fragment (descriptor, injection, subscriptions) in the parent's screen. */
    public <F extends ScreenFragment> F create(FrameOwner parent, Class<F> fragmentClass) {
        F fragment = screenLoader.createFragment(parent, fragmentClass);
        screens.fragmentCreated(screenLoader.getScreen(fragment), fragment);
        return fragment;
    }
}
