// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.TabSheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentsHelper {

    /** All components inside the container, nested ones (tabs and fragments too) included. */
    public static Collection<Component> getComponents(ComponentContainer container) {
        List<Component> result = new ArrayList<>();
        for (Component child : container.getComponents()) {
            result.add(child);
            if (child instanceof ComponentContainer) {
                result.addAll(getComponents((ComponentContainer) child));
            } else if (child instanceof TabSheet) {
                for (TabSheet.Tab tab : ((TabSheet) child).getTabs()) {
                    result.addAll(getComponents(tab.getContent()));
                }
            }
        }
        return result;
    }
}
