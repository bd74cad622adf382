// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.export;

public class ByteArrayDataProvider implements ExportDataProvider {
    private final byte[] data;

    public ByteArrayDataProvider(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] provide() {
        return data;
    }
}
