// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.gui.ComponentsHelper;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.Field;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;

import java.util.Collection;
import javax.inject.Inject;

/** Checks that the required fields a person can fill in have a value. */
@org.springframework.stereotype.Component
public class ScreenValidation {
    @Inject
    protected Notifications notifications;

    public ValidationErrors validateUiComponents(ComponentContainer container) {
        return validateUiComponents(ComponentsHelper.getComponents(container));
    }

    /**
     * Checks only required, editable, actionable fields for an empty value; the framework instead
     * runs the validators of every validatable component.
     */
    public ValidationErrors validateUiComponents(Collection<Component> components) {
        ValidationErrors errors = new ValidationErrors();
        for (Component component : components) {
            if (component instanceof Field && ((Field<?>) component).isRequired() && ((Field<?>) component).isEditable()
                    && ((WebAbstractComponent<?>) component).isActionable() && isEmpty(((Field<?>) component).getValue())) {
                Field<?> field = (Field<?>) component;
                errors.add(field.getRequiredMessage() != null ? field.getRequiredMessage()
                        : (field.getCaption() != null ? field.getCaption() : field.getId()) + " is required");
            }
        }
        return errors;
    }

    private static boolean isEmpty(Object value) {
        return value == null || value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty();
    }

    /**
     * Ignores origin; the framework also focuses the first invalid component.
     */
    public void showValidationErrors(FrameOwner origin, ValidationErrors errors) {
        notifications.create(Notifications.NotificationType.TRAY)
                .withCaption(String.join("\n", errors.getMessages()))
                .show();
    }
}
