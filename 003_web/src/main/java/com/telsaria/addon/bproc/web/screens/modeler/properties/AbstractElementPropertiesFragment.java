/*
 * Base for property-editing fragments tied to one model element class: callers set the modeler,
 * then pass an element to setModelElement, which forwards it unchanged to the subclass hook
 * onModelElementSet.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.cuba.gui.screen.ScreenFragment;

public abstract class AbstractElementPropertiesFragment<T> extends ScreenFragment {

    protected Modeler modeler;

    public abstract Class<T> getInstanceClass();

    public void setModelElement(T modelElement) {
        onModelElementSet(modelElement);
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    public Modeler getModeler() {
        return modeler;
    }

    protected abstract void onModelElementSet(T modelElement);
}
