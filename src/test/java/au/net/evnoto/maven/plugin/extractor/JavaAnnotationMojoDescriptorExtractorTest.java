/*
 * Checks that the annotation extractor turns annotated mojo classes into plugin descriptors. Each
 * case builds a fresh project whose source root holds copies of chosen test sources and whose
 * output directory is the compiled test classes. The describe helper drives the extractor the way
 * a build would. The tests then read goals, flags, parameters, components and error messages off
 * the result, and one test shows that a source with no compiled class is skipped.
 */
package au.net.evnoto.maven.plugin.extractor;

import au.net.evnoto.maven.plugin.extractor.mojos.BaseMojo;
import au.net.evnoto.maven.plugin.extractor.mojos.FullMojo;
import au.net.evnoto.maven.plugin.extractor.mojos.GoalWithLifecycleMojo;
import au.net.evnoto.maven.plugin.extractor.mojos.GoalWithPhaseMojo;
import au.net.evnoto.maven.plugin.extractor.mojos.ReportsMojo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.maven.plugin.descriptor.InvalidPluginDescriptorException;
import org.apache.maven.plugin.descriptor.MojoDescriptor;
import org.apache.maven.plugin.descriptor.Parameter;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.logging.Logger;
import org.codehaus.plexus.logging.console.ConsoleLogger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JavaAnnotationMojoDescriptorExtractorTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Runs the extractor as the host does, on a project whose source root holds the sources of the given classes,
     * plus the given source files that have no compiled class, and whose output directory holds the test classes.
     */
    private List<MojoDescriptor> describe(Class<?>[] classes, String... uncompiled) throws Exception {
        // Each call gets a new folder, so a test that calls describe twice sees no sources from
        // the earlier call.
        final File sourceRoot = temporaryFolder.newFolder();
        for (Class<?> clazz : classes) {
            final String path = clazz.getName().replace('.', '/') + ".java";
            final File source = new File(sourceRoot, path);
            source.getParentFile().mkdirs();
            // The source is copied by package path, e.g. FullMojo becomes
            // au/net/evnoto/maven/plugin/extractor/mojos/FullMojo.java.
            Files.copy(new File("src/test/java", path).toPath(), source.toPath());
        }
        for (String path : uncompiled) {
            // These are empty source files with no matching class in the output directory.
            new File(sourceRoot, path).createNewFile();
        }

        final MavenProject project = new MavenProject();
        // The mojo classes under test are compiled into target/test-classes, so pointing the
        // output directory there puts them beside the copied sources.
        project.getBuild().setOutputDirectory(new File("target/test-classes").getAbsolutePath());
        project.addCompileSourceRoot(sourceRoot.getPath());

        final JavaAnnotationMojoDescriptorExtractor extractor = new JavaAnnotationMojoDescriptorExtractor();
        // Only warnings are logged, so a passing run prints little.
        extractor.enableLogging(new ConsoleLogger(Logger.LEVEL_WARN, "test"));
        @SuppressWarnings("unchecked")
        final List<MojoDescriptor> descriptors = extractor.execute(project, new PluginDescriptor());
        return descriptors;
    }

    private MojoDescriptor describeOne(Class<?> clazz) throws Exception {
        final List<MojoDescriptor> descriptors = describe(new Class<?>[] {clazz});
        // Each copied source must yield exactly one descriptor; anything else fails here, before
        // any attribute is read.
        assertEquals(1, descriptors.size());
        return descriptors.get(0);
    }

    @Test
    public void describesMojoAttributes() throws Exception {
        final MojoDescriptor mojo = describeOne(FullMojo.class);

        // The goal and description are declared with surrounding spaces, so these checks also show
        // that they are trimmed.
        assertEquals("full", mojo.getGoal());
        assertEquals("Does it all.", mojo.getDescription());
        assertEquals(FullMojo.class.getName(), mojo.getImplementation());
        assertEquals("java", mojo.getLanguage());
        // Enum values come out as lower-case names with hyphens, e.g. Phase.GenerateSources gives
        // "generate-sources" below.
        assertEquals("compile", mojo.getPhase());
        assertEquals("map-oriented", mojo.getComponentConfigurator());
        // FullMojo sets no instantiation strategy, so the extractor fills in this value by itself.
        assertEquals("per-lookup", mojo.getInstantiationStrategy());
        assertEquals("always", mojo.getExecutionStrategy());
        assertEquals("test", mojo.getDependencyResolutionRequired());
        assertFalse(mojo.isProjectRequired());
        assertTrue(mojo.isAggregator());
        assertTrue(mojo.isDirectInvocationOnly());
        assertTrue(mojo.isOnlineRequired());
        assertFalse(mojo.isInheritedByDefault());
        assertEquals("Use another.", mojo.getDeprecated());
        assertEquals("generate-sources", mojo.getExecutePhase());
        assertEquals("generate", mojo.getExecuteLifecycle());
        assertNull(mojo.getExecuteGoal());
        // There are six: inherited from BaseMojo, then renamed, matrix and reports, plus the two
        // components typed and hinted.
        assertEquals(6, mojo.getParameters().size());
    }

    @Test
    public void describesParametersAndComponents() throws Exception {
        final MojoDescriptor mojo = describeOne(FullMojo.class);
        final Map<String, Parameter> parameters = mojo.getParameterMap();

        // Fields of a superclass without @Mojo still count.
        assertEquals("Inherited.", parameters.get("inherited").getDescription());

        // The key is the property value, not the field's own name.
        final Parameter renamed = parameters.get("renamed");
        assertEquals("java.lang.String", renamed.getType());
        assertEquals("Renamed.", renamed.getDescription());
        assertEquals("other", renamed.getAlias());
        assertEquals("${renamed}", renamed.getExpression());
        assertEquals("value", renamed.getDefaultValue());
        assertTrue(renamed.isRequired());
        // @ReadOnly makes the parameter not editable.
        assertFalse(renamed.isEditable());

        final Parameter matrix = parameters.get("matrix");
        // Array types are written with brackets, not in the JVM's descriptor form.
        assertEquals("java.lang.String[][]", matrix.getType());
        assertFalse(matrix.isRequired());
        assertTrue(matrix.isEditable());
        assertNull(matrix.getRequirement());

        // a parameter bound to ${reports} turns requiresReports on
        assertTrue(mojo.isRequiresReports());

        // With no role given, the role is the field's type and the hint stays null.
        assertEquals("java.lang.Runnable", parameters.get("typed").getRequirement().getRole());
        assertNull(parameters.get("typed").getRequirement().getRoleHint());
        assertEquals("a.Role", parameters.get("hinted").getRequirement().getRole());
        assertEquals("hint", parameters.get("hinted").getRequirement().getRoleHint());
    }

    @Test
    public void describesMojoWithoutParametersFromItsAnnotationAlone() throws Exception {
        final MojoDescriptor mojo = describeOne(ReportsMojo.class);

        // A mojo with no annotated fields gives null here, not an empty list.
        assertNull(mojo.getParameters());
        assertTrue(mojo.isRequiresReports());
        assertEquals("full", mojo.getExecuteGoal());
        assertNull(mojo.getExecutePhase());
        // A deprecated value of a single space counts as not deprecated.
        assertNull(mojo.getDeprecated());
    }

    @Test
    public void skipsClassesWithoutMojoAndSourcesWithoutClasses() throws Exception {
        // BaseMojo has no @Mojo and Uncompiled.java has no class, so neither yields a descriptor.
        assertTrue(describe(new Class<?>[] {BaseMojo.class}, "Uncompiled.java").isEmpty());
    }

    @Test
    public void rejectsExecutionGoalWithLifecycleOrPhase() throws Exception {
        try {
            describe(new Class<?>[] {GoalWithLifecycleMojo.class});
            fail("goal with lifecycle");
        } catch (InvalidPluginDescriptorException expected) {
            // The message names the clashing attribute in quotes.
            assertTrue(expected.getMessage().contains("'lifecycle'"));
        }
        try {
            describe(new Class<?>[] {GoalWithPhaseMojo.class});
            fail("goal with phase");
        } catch (InvalidPluginDescriptorException expected) {
            assertTrue(expected.getMessage().contains("'phase'"));
        }
    }
}
