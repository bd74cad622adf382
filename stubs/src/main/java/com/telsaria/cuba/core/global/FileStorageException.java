// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

public class FileStorageException extends Exception {
    public FileStorageException(String message) {
        super(message);
    }
}
