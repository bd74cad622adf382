// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.screen;

import com.telsaria.cuba.core.global.Messages;

/** The message pack of a controller's package. */
public class MessageBundle {
    private final Messages messages;
    private final String messagesPack;

    public MessageBundle(Messages messages, String messagesPack) {
        this.messages = messages;
        this.messagesPack = messagesPack;
    }

    public String getMessage(String key) {
        return messages.getMessage(messagesPack, key);
    }

    public String formatMessage(String key, Object... params) {
        return messages.formatMessage(messagesPack, key, params);
    }
}
