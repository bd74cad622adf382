// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.upload;

import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.FileStorageException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Temporary files of uploads and the file storage, in memory. */
@org.springframework.stereotype.Component
public class FileUploadingAPI {
    private final Map<UUID, byte[]> tempFiles = new ConcurrentHashMap<>();
    private final Map<UUID, byte[]> storage = new ConcurrentHashMap<>();

    public UUID createTempFile(byte[] content) {
        UUID id = UUID.randomUUID();
        tempFiles.put(id, content == null ? new byte[0] : content);
        return id;
    }

    public byte[] getTempFile(UUID id) {
        return tempFiles.get(id);
    }

    public void putFileIntoStorage(UUID tempFileId, FileDescriptor fd) throws FileStorageException {
        byte[] content = tempFiles.remove(tempFileId);
        if (content == null) {
            throw new FileStorageException("No temporary file " + tempFileId);
        }
        storage.put(fd.getId(), content);
    }

    /** The stored content of the file, or null. */
    public byte[] getFileContent(FileDescriptor fd) {
        return storage.get(fd.getId());
    }
}
