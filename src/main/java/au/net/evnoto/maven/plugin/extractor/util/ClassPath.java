/*
 * Searches an ordered list of directories and jars for a class file by its relative path and
 * returns the first hit as a ClassFile. The elements are fixed when the classpath is built. Each
 * lookup checks them in order, so an earlier element shadows a later one that holds the same path.
 */
package au.net.evnoto.maven.plugin.extractor.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A classpath of classes directories and jars, searched in order for class files.
 */
class ClassPath {

    private final List<File> elements = new ArrayList<File>();

    /**
     * @param classPath The elements separated by {@link File#pathSeparatorChar}; "" is an empty classpath.
     */
    ClassPath(String classPath) {
        // Empty pieces are dropped, so "" and doubled separators such as "a::b" on Unix add no
        // element.
        for (String element : classPath.split(Pattern.quote(File.pathSeparator))) {
            if (element.length() > 0) {
                elements.add(new File(element));
            }
        }
    }

    /**
     * Finds a class file in the first element that holds it. A missing or unreadable element is passed over.
     *
     * @param name The class file's relative path, such as "a/b/C.class" on Unix.
     * @return The class file, or null if no element holds it.
     */
    ClassFile getFile(String name) {
        for (File element : elements) {
            if (element.isDirectory()) {
                // Here the name keeps the platform's separator, unlike in the jar branch below.
                final File file = new File(element, name);
                if (file.isFile()) {
                    return new ClassFile(file, null, file.length());
                }
            } else if (element.isFile()) {
                // Jar entries are always named with '/'. The jar is closed again after each lookup.
                final String entryName = name.replace(File.separatorChar, '/');
                try (ZipFile jar = new ZipFile(element)) {
                    final ZipEntry entry = jar.getEntry(entryName);
                    if (entry != null) {
                        // For a jar, the size is whatever the entry records, not a file length.
                        return new ClassFile(element, entryName, entry.getSize());
                    }
                } catch (IOException e) {
                    // not a readable jar
                }
            }
        }

        return null;
    }
}
