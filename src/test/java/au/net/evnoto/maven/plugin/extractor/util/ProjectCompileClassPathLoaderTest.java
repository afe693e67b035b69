/*
 * Checks that the loader built from a project's compile classpath defines classes from both the
 * output directory and the dependency jars. It also checks that a dependency whose file is missing
 * is skipped, and that a class found nowhere throws ClassNotFoundException.
 */
package au.net.evnoto.maven.plugin.extractor.util;

import au.net.evnoto.maven.plugin.annotation.Phase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.DefaultArtifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.project.MavenProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class ProjectCompileClassPathLoaderTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Builds a compile-scope jar artifact backed by the given file, with a handler that marks it
     * as added to the classpath.
     */
    private static Artifact compileArtifact(String artifactId, File file) {
        final DefaultArtifactHandler handler = new DefaultArtifactHandler("jar");
        handler.setAddedToClasspath(true);
        final Artifact artifact =
            new DefaultArtifact("test", artifactId, "1", Artifact.SCOPE_COMPILE, "jar", null, handler);
        artifact.setFile(file);
        return artifact;
    }

    @Test
    public void definesClassesFromClassesDirectoriesAndJars() throws Exception {
        // This test's own class file goes into a jar; Phase stays in the classes directory.
        final String entryName = getClass().getName().replace('.', '/') + ".class";
        final File jar = temporaryFolder.newFile("classes.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(entryName));
            // The class file is taken from target/test-classes, so the test classes must be
            // compiled first.
            Files.copy(new File("target/test-classes", entryName).toPath(), out);
        }

        final Set<Artifact> artifacts = new LinkedHashSet<Artifact>();
        // Insertion order is kept, so the missing jar comes first and has to be passed over before
        // the real one.
        artifacts.add(compileArtifact("missing", new File(temporaryFolder.getRoot(), "missing.jar")));
        artifacts.add(compileArtifact("classes", jar));
        final MavenProject project = new MavenProject();
        // Only target/classes is the output directory, so this test's own class can be found only
        // in the jar.
        project.getBuild().setOutputDirectory(new File("target/classes").getAbsolutePath());
        project.setArtifacts(artifacts);

        // No parent, so every class below is defined by the loader itself.
        final ClassLoader loader = ProjectCompileClassPathLoader.newInstance(project, null);

        // The assertSame on the defining loader proves that the class was read from this classpath
        // and not found by another loader.
        assertSame(loader, loader.loadClass(Phase.class.getName()).getClassLoader());
        assertSame(loader, loader.loadClass(getClass().getName()).getClassLoader());
        try {
            loader.loadClass("a.b.Missing");
            fail("a class on neither");
        } catch (ClassNotFoundException expected) {
        }
    }
}
