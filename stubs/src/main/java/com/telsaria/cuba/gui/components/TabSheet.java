// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.Collection;
import java.util.EventObject;

public interface TabSheet extends Component {
    Tab getTab(String name);

    Collection<Tab> getTabs();

    Tab getSelectedTab();

    /** Also how a person switches tabs; fires SelectedTabChangeEvent. */
    void setSelectedTab(String name);

    interface Tab {
        String getName();

        String getCaption();

        void setCaption(String caption);

        boolean isEnabled();

        void setEnabled(boolean enabled);

        ComponentContainer getContent();
    }

    class SelectedTabChangeEvent extends EventObject {
        private final Tab selectedTab;

        public SelectedTabChangeEvent(TabSheet source, Tab selectedTab) {
            super(source);
            this.selectedTab = selectedTab;
        }

        public Tab getSelectedTab() {
            return selectedTab;
        }
    }
}
