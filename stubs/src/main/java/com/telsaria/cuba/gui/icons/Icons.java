// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.icons;

@org.springframework.stereotype.Component
public class Icons {

    public String get(Icon icon) {
        return icon.source();
    }

    public interface Icon {
        String source();
    }
}
