// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.BoxLayout;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.ButtonsPanel;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.Fragment;
import com.telsaria.cuba.gui.components.GroupBoxLayout;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.LinkButton;
import com.telsaria.cuba.gui.components.ScrollBoxLayout;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.components.Window;
import com.telsaria.cuba.gui.screen.FrameOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The headless layouts, window, fragment, buttons and tab sheet. */
public class WebContainers {

    public static class ContainerImpl extends WebAbstractComponent<com.vaadin.ui.Component> implements ComponentContainer {
        protected final List<Component> children = new ArrayList<>();

        @Override
        public void add(Component child) {
            children.add(child);
            if (child instanceof WebAbstractComponent) {
                ((WebAbstractComponent<?>) child).setParent(this);
            }
        }

        @Override
        public void remove(Component child) {
            children.remove(child);
        }

        @Override
        public void removeAll() {
            children.clear();
        }

        @Override
        public Collection<Component> getComponents() {
            return new ArrayList<>(children);
        }

        @Override
        public Component getComponent(String id) {
            for (Component child : children) {
                Component found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        static Component find(Component c, String id) {
            if (id.equals(c.getId())) {
                return c;
            }
            if (c instanceof FragmentImpl) {
                return null;
            }
            if (c instanceof ComponentContainer) {
                return ((ComponentContainer) c).getComponent(id);
            }
            if (c instanceof WebLists.ListImpl) {
                return ((WebLists.ListImpl<?>) c).getButtonsPanel().getComponent(id);
            }
            if (c instanceof TabSheetImpl) {
                for (TabSheet.Tab tab : ((TabSheetImpl) c).getTabs()) {
                    Component found = tab.getContent().getComponent(id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    public static class BoxLayoutImpl extends ContainerImpl implements BoxLayout {
        protected boolean spacing;
        protected Component expanded;

        @Override
        public void setSpacing(boolean spacing) {
            this.spacing = spacing;
        }

        @Override
        public void expand(Component component) {
            this.expanded = component;
        }
    }

    public static class HBoxLayoutImpl extends BoxLayoutImpl implements HBoxLayout {
    }

    public static class VBoxLayoutImpl extends BoxLayoutImpl implements VBoxLayout {
    }

    public static class GroupBoxLayoutImpl extends ContainerImpl implements GroupBoxLayout {
    }

    public static class ScrollBoxLayoutImpl extends ContainerImpl implements ScrollBoxLayout {
    }

    public static class ButtonsPanelImpl extends ContainerImpl implements ButtonsPanel {
    }

    public static class FormImpl extends ContainerImpl implements Form {
        protected boolean editable = true;

        @Override
        public boolean isEditable() {
            return editable;
        }

        @Override
        public void setEditable(boolean editable) {
            this.editable = editable;
            for (Component child : children) {
                if (child instanceof Component.Editable) {
                    ((Component.Editable) child).setEditable(editable);
                }
            }
        }
    }

    public static class WindowImpl extends ContainerImpl implements Window {
        protected final Map<String, Action> actions = new LinkedHashMap<>();

        @Override
        public Action getAction(String id) {
            return actions.get(id);
        }

        @Override
        public Collection<Action> getActions() {
            return new ArrayList<>(actions.values());
        }

        @Override
        public void addAction(Action action) {
            actions.put(action.getId(), action);
        }
    }

    public static class FragmentImpl extends ContainerImpl implements Fragment {
        protected FrameOwner controller;

        public FrameOwner getController() {
            return controller;
        }

        public void setController(FrameOwner controller) {
            this.controller = controller;
        }
    }

    public static class ButtonImpl extends WebAbstractComponent<com.vaadin.ui.Component> implements Button {
        protected Action action;

        @Override
        public void setAction(Action action) {
            this.action = action;
        }

        @Override
        public String getCaption() {
            return caption == null && action != null ? action.getCaption() : caption;
        }

        @Override
        public boolean isEnabled() {
            return super.isEnabled() && (action == null || action.isEnabled());
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void addClickListener(Consumer<ClickEvent> listener) {
            events.subscribe(ClickEvent.class, (Consumer) listener);
        }

        @Override
        public void click() {
            checkActionable();
            events.publish(new ClickEvent(this));
            if (action != null) {
                action.actionPerform(this);
            }
        }

        /**
         * Does nothing in this stub; in the host framework, focus moves keyboard focus to the
         * button.
         */
        @Override
        public void focus() {
        }
    }

    public static class LinkButtonImpl extends ButtonImpl implements LinkButton {
    }

    public static class TabSheetImpl extends WebAbstractComponent<com.vaadin.ui.Component> implements TabSheet {
        protected final Map<String, TabImpl> tabs = new LinkedHashMap<>();
        protected TabImpl selected;

        public TabImpl addTab(String name, String caption) {
            TabImpl tab = new TabImpl(name, caption);
            tab.content.setParent(this);
            tabs.put(name, tab);
            if (selected == null) {
                selected = tab;
            }
            return tab;
        }

        @Override
        public Tab getTab(String name) {
            return tabs.get(name);
        }

        @Override
        public Collection<Tab> getTabs() {
            return new ArrayList<>(tabs.values());
        }

        @Override
        public Tab getSelectedTab() {
            return selected;
        }

        @Override
        public void setSelectedTab(String name) {
            TabImpl tab = tabs.get(name);
            if (tab == null) {
                throw new IllegalArgumentException("No tab " + name + " in " + id);
            }
            if (tab != selected) {
                selected = tab;
                events.publish(new SelectedTabChangeEvent(this, tab));
            }
        }
    }

    public static class TabImpl implements TabSheet.Tab {
        protected final String name;
        protected String caption;
        protected boolean enabled = true;
        protected final VBoxLayoutImpl content = new VBoxLayoutImpl() {
            @Override
            public boolean isEnabled() {
                return super.isEnabled() && TabImpl.this.enabled;
            }
        };

        public TabImpl(String name, String caption) {
            this.name = name;
            this.caption = caption;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCaption() {
            return caption;
        }

        @Override
        public void setCaption(String caption) {
            this.caption = caption;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public ComponentContainer getContent() {
            return content;
        }
    }
}
