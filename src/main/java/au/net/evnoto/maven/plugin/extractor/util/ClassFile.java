/*
 * Gives access to one class file that a classpath lookup found, either as a plain file or as a
 * named entry inside a jar, together with the size recorded for it. Each call to getInputStream
 * opens a fresh stream, so the caller owns it and must close it.
 */
package au.net.evnoto.maven.plugin.extractor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A class file found on a {@link ClassPath}: a file in a classes directory, or an entry in a jar.
 */
class ClassFile {

    private final File file;
    /** The jar entry's name, or null when file is the class file itself. */
    private final String entryName;
    private final long length;

    ClassFile(File file, String entryName, long length) {
        this.file = file;
        this.entryName = entryName;
        this.length = length;
    }

    /**
     * Opens the class file's bytes. Closing the stream also closes the jar it was read from.
     */
    InputStream getInputStream() throws IOException {
        if (entryName == null) {
            return new FileInputStream(file);
        }

        // The jar stays open while the entry's stream is read, and the wrapper's close shuts it.
        final ZipFile jar = new ZipFile(file);
        return new FilterInputStream(jar.getInputStream(jar.getEntry(entryName))) {
            @Override
            public void close() throws IOException {
                jar.close();
            }
        };
    }

    /**
     * @return The class file's size in bytes.
     */
    long length() {
        return length;
    }
}
