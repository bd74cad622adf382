// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.sys;

import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.xml.layout.loaders.AbstractComponentLoader;

/**
 * A component of the add-on, declared as a bean: its descriptor element name, its interface, its
 * implementation and (optionally) the loader of its element.
 */
public class ComponentRegistration {
    private final String name;
    private final Class<? extends Component> componentClass;
    private final Class<? extends Component> implementationClass;
    private final Class<? extends AbstractComponentLoader<?>> loaderClass;

    public ComponentRegistration(String name, Class<? extends Component> componentClass,
                                 Class<? extends Component> implementationClass,
                                 Class<? extends AbstractComponentLoader<?>> loaderClass) {
        this.name = name;
        this.componentClass = componentClass;
        this.implementationClass = implementationClass;
        this.loaderClass = loaderClass;
    }

    public String getName() {
        return name;
    }

    public Class<? extends Component> getComponentClass() {
        return componentClass;
    }

    public Class<? extends Component> getImplementationClass() {
        return implementationClass;
    }

    public Class<? extends AbstractComponentLoader<?>> getLoaderClass() {
        return loaderClass;
    }
}
