// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.icons;

public enum CubaIcon implements Icons.Icon {
    OK("font-icon:CHECK"),
    DIALOG_OK("font-icon:CHECK"),
    CANCEL("font-icon:BAN"),
    PLUS("font-icon:PLUS"),
    MINUS("font-icon:MINUS"),
    PENCIL("font-icon:PENCIL"),
    PICKERFIELD_LOOKUP("font-icon:ELLIPSIS_H");

    private final String source;

    CubaIcon(String source) {
        this.source = source;
    }

    @Override
    public String source() {
        return source;
    }
}
