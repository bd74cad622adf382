// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import java.util.ArrayList;
import java.util.List;

public class ValidationErrors {
    private final List<String> messages = new ArrayList<>();

    public void add(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }
}
