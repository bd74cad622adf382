// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.xml.layout.loaders;

import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Component;
import org.w3c.dom.Element;

/** Loads a descriptor element of a component of the add-on: createComponent, then loadComponent. */
public abstract class AbstractComponentLoader<T extends Component> {
    protected Element element;
    protected UiComponents factory;
    protected T resultComponent;

    /** Host: the element to load and the component factory. */
    public void init(Element element, UiComponents factory) {
        this.element = element;
        this.factory = factory;
    }

    public T getResultComponent() {
        return resultComponent;
    }

    public abstract void createComponent();

    public abstract void loadComponent();

    protected void loadId(Component component, Element element) {
        component.setId(element.hasAttribute("id") ? element.getAttribute("id") : null);
    }

    protected void loadWidth(Component component, Element element) {
        if (element.hasAttribute("width")) {
            component.setWidth(element.getAttribute("width"));
        }
    }

    protected void loadHeight(Component component, Element element) {
        if (element.hasAttribute("height")) {
            component.setHeight(element.getAttribute("height"));
        }
    }
}
