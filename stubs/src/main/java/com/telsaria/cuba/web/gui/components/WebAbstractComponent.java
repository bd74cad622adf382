// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.web.gui.components;

import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.sys.EventHub;
import com.telsaria.cuba.gui.sys.HasEvents;

/**
 * Base of the headless components. Components of the add-on assign {@link #component}, the Vaadin
 * component they wrap; the stand-in's own components wrap none.
 */
public abstract class WebAbstractComponent<T extends com.vaadin.ui.Component> implements Component, HasEvents {
    protected T component;
    protected final EventHub events = new EventHub();
    protected Component parent;
    protected String id;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected String caption;
    protected String description;
    protected String icon;
    protected String width;
    protected String height;
    protected String styleName;
    protected Alignment alignment;

    @Override
    public EventHub getEventHub() {
        return events;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Enabled, visible and so are all its parents: a person can act on it. */
    public boolean isActionable() {
        return isEnabled() && isVisible()
                && (!(parent instanceof WebAbstractComponent) || ((WebAbstractComponent<?>) parent).isActionable());
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * This stub only stores width, height, style name and alignment, and they change nothing. A
     * web component of the host framework applies them to the Vaadin widget it wraps.
     */
    @Override
    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    @Override
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /** Fails if a person cannot act on the component now. */
    protected void checkActionable() {
        if (!isActionable()) {
            throw new IllegalStateException("Component " + id + " is disabled or hidden");
        }
    }
}
