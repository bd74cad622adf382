// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.components;

import com.telsaria.cuba.core.entity.FileDescriptor;

import java.io.InputStream;
import java.util.EventObject;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * An upload gives a temporary file (getFileId, getFileContent), a FileUploadSucceedEvent and a new
 * FileDescriptor as value.
 */
public interface FileUploadField extends Field<FileDescriptor> {
    /** The uploaded content, or null if the upload brought no content. */
    InputStream getFileContent();

    UUID getFileId();

    String getFileName();

    void addFileUploadSucceedListener(Consumer<FileUploadSucceedEvent> listener);

    void setShowClearButton(boolean show);

    void setShowFileName(boolean show);

    void setUploadButtonCaption(String caption);

    void setUploadButtonIcon(String icon);

    void setClearButtonCaption(String caption);

    void setClearButtonIcon(String icon);

    /** A person uploads a file; null or empty content counts as no content. */
    void upload(String fileName, byte[] content);

    class FileUploadSucceedEvent extends EventObject {
        private final String fileName;

        public FileUploadSucceedEvent(FileUploadField source, String fileName) {
            super(source);
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
