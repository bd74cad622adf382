// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.cuba.gui.components.Component;
import com.vaadin.ui.CssLayout;

public class WebComponentsHelper {

    /** The wrapped Vaadin component, or an empty placeholder for a headless one. */
    public static com.vaadin.ui.Component getComposition(Component component) {
        com.vaadin.ui.Component composition = component instanceof WebAbstractComponent
                ? ((WebAbstractComponent<?>) component).component : null;
        return composition != null ? composition : new CssLayout();
    }
}
