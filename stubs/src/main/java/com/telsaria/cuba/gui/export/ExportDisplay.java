// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.gui.export;

import org.springframework.beans.factory.annotation.Value;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Writes a downloaded file into the folder of the setting "export.dir" and remembers it. */
@org.springframework.stereotype.Component
public class ExportDisplay {
    @Value("${export.dir:${java.io.tmpdir}/bproc-export}")
    protected String exportDir;
    private Path lastFile;

    public void show(ExportDataProvider dataProvider, String fileName) {
        try {
            Path dir = Files.createDirectories(Paths.get(exportDir));
            lastFile = Files.write(dir.resolve(fileName), dataProvider.provide());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file written last, or null. */
    public Path getLastFile() {
        return lastFile;
    }
}
