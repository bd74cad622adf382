// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.actions.BaseAction;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Opened to pick entities (with a select handler), it has the actions "lookupSelectAction" (closes,
 * then hands the rows selected in the @LookupComponent to the handler) and "lookupCancelAction".
 */
public abstract class StandardLookup<T> extends Screen {
    public static final CloseAction LOOKUP_SELECT_CLOSE_ACTION = new StandardCloseAction("select", false);

    /** Host: opens the screen as a lookup. */
    public void setSelectHandler(Consumer<Collection<T>> selectHandler) {
        getWindow().addAction(new BaseAction("lookupSelectAction").withCaption("Select").withHandler(e -> {
            Collection<T> selected = getLookupComponent().getSelected();
            if (!selected.isEmpty()) {
                close(LOOKUP_SELECT_CLOSE_ACTION);
                if (!AppBeans.get(Screens.class).getOpenScreens().contains(this)) {
                    selectHandler.accept(selected);
                }
            }
        }));
        getWindow().addAction(new BaseAction("lookupCancelAction").withCaption("Cancel")
                .withHandler(e -> close(WINDOW_DISCARD_AND_CLOSE_ACTION)));
    }

    @SuppressWarnings("unchecked")
    protected ListComponent<T> getLookupComponent() {
        LookupComponent annotation = null;
        for (Class<?> c = getClass(); annotation == null && c != null; c = c.getSuperclass()) {
            annotation = c.getAnnotation(LookupComponent.class);
        }
        if (annotation == null) {
            throw new IllegalStateException(getClass().getName() + " has no @LookupComponent");
        }
        return (ListComponent<T>) getWindow().getComponent(annotation.value());
    }
}
