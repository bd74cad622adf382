/*
 * Builds an OutcomesPanel from a layout XML element in two steps. createComponent makes the panel
 * and sets id, height and width; loadComponent then adds the optional orientation and button
 * width, so it needs the panel created first.
 */
package com.telsaria.addon.bproc.web.uicomponent.outcomespanel.loader;

import com.telsaria.addon.bproc.web.uicomponent.outcomespanel.OutcomesPanel;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;

public class OutcomesPanelLoader extends AbstractComponentLoader<OutcomesPanel> {

    @Override
    public void createComponent() {
        resultComponent = factory.create(OutcomesPanel.class);
        loadId(resultComponent, element);
        loadHeight(resultComponent, element);
        loadWidth(resultComponent, element);
    }

    @Override
    public void loadComponent() {
        if (element.hasAttribute("orientation")) {
            // The attribute must match an Orientation constant name exactly, case included, or
            // valueOf throws IllegalArgumentException. Without the attribute the panel keeps its
            // own setting.
            resultComponent.setOrientation(OutcomesPanel.Orientation.valueOf(element.getAttribute("orientation")));
        }
        if (element.hasAttribute("buttonsWidth")) {
            resultComponent.setButtonsWidth(element.getAttribute("buttonsWidth"));
        }
    }
}
