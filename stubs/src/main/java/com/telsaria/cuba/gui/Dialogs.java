// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.ContentMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Shown dialogs stay open, without blocking, until a person answers them. */
@org.springframework.stereotype.Component
public class Dialogs {
    private final List<OptionDialogBuilder> openDialogs = new ArrayList<>();

    public OptionDialogBuilder createOptionDialog() {
        return new OptionDialogBuilder();
    }

    public OptionDialogBuilder createOptionDialog(MessageType type) {
        return new OptionDialogBuilder().withType(type);
    }

    public List<OptionDialogBuilder> getOpenDialogs() {
        return new ArrayList<>(openDialogs);
    }

    public enum MessageType {
        CONFIRMATION
    }

    public class OptionDialogBuilder {
        private String caption;
        private String message;
        private MessageType type;
        private ContentMode contentMode = ContentMode.TEXT;
        private List<Action> actions = new ArrayList<>();

        public OptionDialogBuilder withCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public OptionDialogBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public OptionDialogBuilder withType(MessageType type) {
            this.type = type;
            return this;
        }

        public OptionDialogBuilder withContentMode(ContentMode contentMode) {
            this.contentMode = contentMode;
            return this;
        }

        public OptionDialogBuilder withActions(Action... actions) {
            this.actions = Arrays.asList(actions);
            return this;
        }

        public void show() {
            openDialogs.add(this);
        }

        public String getCaption() {
            return caption;
        }

        public String getMessage() {
            return message;
        }

        public MessageType getType() {
            return type;
        }

        public ContentMode getContentMode() {
            return contentMode;
        }

        public List<Action> getActions() {
            return actions;
        }

        /** A person answers with the action of this id ("yes", "no", "cancel" or another action's id). */
        public void answer(String actionId) {
            Action action = actions.stream().filter(a -> a.getId().equals(actionId)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No answer " + actionId + " in " + this));
            openDialogs.remove(this);
            action.actionPerform(null);
        }

        @Override
        public String toString() {
            return caption + ": " + message + " " + actions.stream().map(Action::getId).collect(Collectors.toList());
        }
    }
}
