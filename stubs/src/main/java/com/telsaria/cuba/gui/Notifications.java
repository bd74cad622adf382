// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui;

import java.util.ArrayList;
import java.util.List;

/** Shown notifications are kept, in order, for a person to read. */
@org.springframework.stereotype.Component
public class Notifications {
    private final List<NotificationBuilder> shown = new ArrayList<>();

    public NotificationBuilder create() {
        return new NotificationBuilder(NotificationType.HUMANIZED);
    }

    public NotificationBuilder create(NotificationType type) {
        return new NotificationBuilder(type);
    }

    /** The notifications shown so far; a person may clear the list. */
    public List<NotificationBuilder> getShown() {
        return shown;
    }

    public enum NotificationType {
        HUMANIZED, TRAY, ERROR
    }

    public class NotificationBuilder {
        private NotificationType type;
        private String caption;

        NotificationBuilder(NotificationType type) {
            this.type = type;
        }

        public NotificationBuilder withCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public NotificationBuilder withType(NotificationType type) {
            this.type = type;
            return this;
        }

        public String getCaption() {
            return caption;
        }

        public NotificationType getType() {
            return type;
        }

        public void show() {
            shown.add(this);
        }

        @Override
        public String toString() {
            return type + ": " + caption;
        }
    }
}
