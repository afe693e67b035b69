package au.net.evnoto.maven.plugin.extractor.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.apache.maven.artifact.DependencyResolutionRequiredException;
import org.apache.maven.project.MavenProject;

/**
 * Class loader to dynamically load classes from a Maven project's compile classpath.
 *
 * @see org.apache.maven.project.MavenProject#getCompileClasspathElements()
 */
public class ProjectCompileClassPathLoader extends ClassLoader {

    /** Package separator character. */
    static final char PACKAGE_SEPARATOR_CHAR = '.';

    /**
     * Access context used when defining classes. The constructors capture the creating context,
     * and newInstance replaces it with its caller's.
     */
    private AccessControlContext acc;
    private ClassPath classPath;

    public ProjectCompileClassPathLoader(final MavenProject project,
                                         final ClassLoader parent)
            throws DependencyResolutionRequiredException {

        // Parent-first delegation applies: names the parent can load never reach findClass.
        super(parent);

        // Throws SecurityException when an installed security manager forbids creating class
        // loaders.
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            securityManager.checkCreateClassLoader();
        }
        setProject(project);
        acc = AccessController.getContext();
    }

    /**
     * Joins the compile classpath with the platform separator. For example, "target/classes" and
     * "lib/a.jar" become "target/classes:lib/a.jar" on Unix. An empty classpath gives "".
     */
    private void setProject(MavenProject project) throws DependencyResolutionRequiredException {
        StringBuilder classPathBuilder = new StringBuilder();
        for (Object classPathElement : project.getCompileClasspathElements()) {
            if (classPathBuilder.length() > 0) {
                classPathBuilder.append(File.pathSeparatorChar);
            }

            classPathBuilder.append(classPathElement);
        }

        classPath = new ClassPath(classPathBuilder.toString());
    }

    /**
     * Without an explicit parent, the system class loader is the parent.
     */
    public ProjectCompileClassPathLoader(MavenProject project) throws DependencyResolutionRequiredException {
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            securityManager.checkCreateClassLoader();
        }

        setProject(project);
        acc = AccessController.getContext();
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        try {
            // Defines the class under the captured context acc. getClass() here is the anonymous
            // action's class, so the new class gets this library's protection domain.
            return AccessController.doPrivileged(
                    new PrivilegedExceptionAction<Class>() {
                        public Class<?> run() throws ClassNotFoundException {
                            byte[] byteCode = loadClassData(name);

                            return defineClass(name, byteCode, 0, byteCode.length,
                                    getClass().getProtectionDomain());
                        }
                    }, acc);
        } catch (PrivilegedActionException pae) {
            // run() can only throw ClassNotFoundException as a checked exception, so the cast
            // holds.
            throw (ClassNotFoundException) pae.getException();
        }
    }

    /**
     * Finds the specified class and returns it as a byte array. This method is expected to be called by the findClass(String) method.
     *
     * @param className The case-sensitive binary name of the class, never null and the package separator must be a period (.) such as "java.lang.Object".
     * @return The byte array for the requested class.
     * @throws ClassNotFoundException If the class could not be found or read.
     */
    private byte[] loadClassData(String className) throws ClassNotFoundException {
        // For example, "a.b.C" becomes "a/b/C.class" on Unix, and a nested "a.B$C" becomes
        // "a/B$C.class".
        final String filename = className.replace(PACKAGE_SEPARATOR_CHAR, File.separatorChar) + ".class";
        final ClassFile classFile = classPath.getFile(filename);

        if (classFile != null) {
            byte[] data = null;
            Exception rootCause = null;

            try {
                final DataInputStream input = new DataInputStream(classFile.getInputStream());
                // The buffer is sized from the file length. readFully fails if fewer bytes arrive
                // than that.
                data = new byte[(int) classFile.length()];

                try {
                    input.readFully(data);
                } catch (IOException e) {
                    // Discards the buffer so that bytes from a partial read are never defined as a
                    // class.
                    data = null; //TODO check; can input.readFully() partially load the data and then thrown an exception, but is data corrupt?
                    rootCause = e;
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        //TODO log the close error
                    }
                }
            } catch (IOException e) {
                rootCause = e;
            }

            // data is null both when opening failed and when reading failed. The cause is attached
            // either way.
            if (data == null) {
                throw new ClassNotFoundException(className, rootCause);
            } else {
                return data;
            }
        }

        // Reached when the classpath has no entry for the class file.
        throw new ClassNotFoundException(className);
    }

    /**
     * Creating the loader inside doPrivileged makes the create-class-loader check pass on this
     * library's own permissions. Later class definitions then run under the caller's saved
     * context.
     */
    public static ProjectCompileClassPathLoader newInstance(final MavenProject project, final ClassLoader parent)
            throws DependencyResolutionRequiredException {

        // Save the caller's context

        AccessControlContext acc = AccessController.getContext();

        // Need a privileged block to create the class loader

        ProjectCompileClassPathLoader loader;
        try {
            loader = AccessController.doPrivileged(
                    new PrivilegedExceptionAction<ProjectCompileClassPathLoader>() {
                        public ProjectCompileClassPathLoader run() throws DependencyResolutionRequiredException {
                            return new FactoryProjectCompileClassPathLoader(project, parent);
                        }
                    });
        } catch (PrivilegedActionException e) {
            // run() can only throw DependencyResolutionRequiredException as a checked exception,
            // so the cast holds.
            throw (DependencyResolutionRequiredException) e.getException();
        }

        // Now set the context on the loader using the one we saved,
        // not the one created in the privileged block...

        loader.acc = acc;

        return loader;
    }

    /**
     * Same as the two-argument form, but the loader's parent is the system class loader.
     */
    public static ProjectCompileClassPathLoader newInstance(final MavenProject project)
            throws DependencyResolutionRequiredException {
        // Save the caller's context

        AccessControlContext acc = AccessController.getContext();

        // Need a privileged block to create the class loader

        ProjectCompileClassPathLoader loader;
        try {
            loader = AccessController.doPrivileged(
                    new PrivilegedExceptionAction<ProjectCompileClassPathLoader>() {
                        public ProjectCompileClassPathLoader run() throws DependencyResolutionRequiredException {
                            return new FactoryProjectCompileClassPathLoader(project);
                        }
                    });
        } catch (PrivilegedActionException e) {
            throw (DependencyResolutionRequiredException) e.getException();
        }

        // Now set the context on the loader using the one we saved,
        // not the one created in the privileged block...

        loader.acc = acc;

        return loader;
    }

    /**
     * This class loader has to be hidden from the user to ensure that a new instance is always created and a privileged block is invoked.
     */
    private static final class FactoryProjectCompileClassPathLoader extends ProjectCompileClassPathLoader {
        FactoryProjectCompileClassPathLoader(MavenProject project, ClassLoader parent)
                throws DependencyResolutionRequiredException {
            super(project, parent);
        }

        FactoryProjectCompileClassPathLoader(MavenProject project) throws DependencyResolutionRequiredException {
            super(project);
        }

        /**
         * Loads the class with the specified binary name. This method will return a loaded class and may resolve it. If the class can't be found, this method
         * will throw a {@link java.lang.ClassNotFoundException} exception.
         *
         * @param name    The binary name of the class to be loaded.
         * @param resolve True to resolve the loaded class, false otherwise.
         * @return The class Class object.
         * @throws java.lang.ClassNotFoundException If the class has not been found.
         */
        @Override
        public final synchronized Class loadClass(String name,
                                                  boolean resolve) throws ClassNotFoundException {

            // With a security manager installed, the caller must have access to the class's
            // package before any lookup. Names without a dot, in the default package, skip this
            // check.
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                // Check that the caller may access the class's package.
                int i = name.lastIndexOf(PACKAGE_SEPARATOR_CHAR);
                if (i != -1) {
                    securityManager.checkPackageAccess(name.substring(0, i));
                }
            }

            return super.loadClass(name, resolve);
        }
    }
}
