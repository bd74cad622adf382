/*
 * Builds a Modeler from a layout XML element, applying only its id, height and width during
 * createComponent.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.loader;

import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;

public class ModelerLoader extends AbstractComponentLoader<Modeler> {

    @Override
    public void createComponent() {
        resultComponent = factory.create(Modeler.class);
        loadId(resultComponent, element);
        loadHeight(resultComponent, element);
        loadWidth(resultComponent, element);
    }

    /**
     * Nothing is read here because createComponent already applies every attribute this loader
     * handles.
     */
    @Override
    public void loadComponent() {

    }
}
