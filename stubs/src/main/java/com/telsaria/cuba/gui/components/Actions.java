// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.actions.BaseAction;

import javax.inject.Inject;

/**
 * Standard actions of a picker field: "picker_lookup" (picks the value in the entity's lookup
 * screen), "picker_open" (opens the value in its editor), "picker_clear" (clears the value).
 */
@org.springframework.stereotype.Component
public class Actions {
    @Inject
    protected ScreenBuilders screenBuilders;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Action> T create(String actionTypeId) {
        BaseAction action = new BaseAction(actionTypeId).withCaption(actionTypeId);
        switch (actionTypeId) {
            case "picker_lookup":
                return (T) action.withHandler(e -> screenBuilders.lookup((PickerField) e.getComponent()).build().show());
            case "picker_open":
                return (T) action.withHandler(e -> {
                    PickerField picker = (PickerField) e.getComponent();
                    if (picker.getValue() != null) {
                        screenBuilders.editor(picker.getMetaClass().getJavaClass(), null).editEntity(picker.getValue()).build().show();
                    }
                });
            case "picker_clear":
                return (T) action.withHandler(e -> ((PickerField) e.getComponent()).setValue(null));
            default:
                throw new IllegalArgumentException("No action type " + actionTypeId);
        }
    }
}
