/*
 * Scans a Maven project's compile source roots for Java source files, loads each named class
 * through a class loader built from the project's compile classpath, and turns classes carrying
 * @Mojo into Maven mojo descriptors. execute installs that loader as the thread's context class
 * loader for the whole scan and restores the previous one afterwards. extractMojosFromPath walks
 * directories recursively, building the package prefix as it descends, and loads each class
 * through the context loader. extractMojo maps the class annotation onto a MojoDescriptor and
 * walks the class hierarchy, using extractParameter to turn @Parameter and @Component fields into
 * parameters, which validateParameters then checks.
 */
package au.net.evnoto.maven.plugin.extractor;

import au.net.evnoto.maven.plugin.annotation.Component;
import au.net.evnoto.maven.plugin.annotation.Execution;
import au.net.evnoto.maven.plugin.annotation.Mojo;
import au.net.evnoto.maven.plugin.annotation.Phase;
import au.net.evnoto.maven.plugin.annotation.ReadOnly;
import au.net.evnoto.maven.plugin.annotation.Required;
import au.net.evnoto.maven.plugin.extractor.util.ProjectCompileClassPathLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.maven.artifact.DependencyResolutionRequiredException;
import org.apache.maven.plugin.descriptor.DuplicateParameterException;
import org.apache.maven.plugin.descriptor.InvalidParameterException;
import org.apache.maven.plugin.descriptor.InvalidPluginDescriptorException;
import org.apache.maven.plugin.descriptor.MojoDescriptor;
import org.apache.maven.plugin.descriptor.Parameter;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.apache.maven.plugin.descriptor.Requirement;
import org.apache.maven.project.MavenProject;
import org.apache.maven.tools.plugin.extractor.MojoDescriptorExtractor;
import org.codehaus.plexus.logging.AbstractLogEnabled;

/**
 * All fields are static constants, so one instance can serve several execute calls; scanning state
 * lives only in locals and arguments.
 */
public class JavaAnnotationMojoDescriptorExtractor
    extends AbstractLogEnabled
    implements MojoDescriptorExtractor {

    /**
     * Only files ending with this suffix are treated as classes; the suffix is stripped to get the
     * simple class name.
     */
    private static final String JAVA_SOURCE_SUFFIX = ".java";

    /**
     * Directory names skipped during the recursive walk, matched by exact name, so version-control
     * folders are not treated as packages.
     */
    private static final List<String> DIRECTORY_EXCLUDE_PATTERNS =
        Arrays.asList("CVS", ".svn");

    /**
     * Appended after each directory name so nested folders a/b build the prefix "a.b." for their
     * class names.
     */
    private static final String PACKAGE_SEPARATOR = ".";

    /**
     * Validates the parameters.
     *
     * @param mojoDescriptor The mojo descriptor to validate.
     * @throws InvalidParameterException if there is a parameter without name, type or description.
     */
    private void validateParameters(MojoDescriptor mojoDescriptor)
        throws InvalidParameterException {
        // Counted from one, so the first parameter missing a field is reported as index 1.
        int parameterIndex = 0;

        // The parameter list must be non-null, which extractMojo checks first; checking stops at
        // the first failure, in the order name, type, description.
        for (Parameter parameter : mojoDescriptor.getParameters()) {
            parameterIndex++;

            if (parameter.getName() == null) {
                throw new InvalidParameterException("name", parameterIndex);
            }

            if (parameter.getType() == null) {
                throw new InvalidParameterException("type", parameterIndex);
            }

            if (parameter.getDescription() == null) {
                throw new InvalidParameterException("description", parameterIndex);
            }
        }
    }

    public List execute(MavenProject project, PluginDescriptor pluginDescriptor)
        throws InvalidPluginDescriptorException {

        List<MojoDescriptor> descriptors = new ArrayList<MojoDescriptor>();

        try {
            // TODO better way to set the class loader?
            ProjectCompileClassPathLoader compileClassPathLoader =
                new ProjectCompileClassPathLoader(project, getClass().getClassLoader());
            ClassLoader savedContextClassLoader = Thread.currentThread().getContextClassLoader();
            // Class.forName in extractMojosFromPath reads the context loader, so it must be
            // switched before scanning; the finally block restores the caller's loader even when
            // extraction throws.
            Thread.currentThread().setContextClassLoader(compileClassPathLoader);

            try {
                for (Object compileSourceRoot : project.getCompileSourceRoots()) {
                    getLogger().debug("processing source root: " + compileSourceRoot);

                    // Each root starts with an empty package prefix, since files directly under a
                    // root are in the default package.
                    descriptors.addAll(extractMojosFromPath(new File(compileSourceRoot.toString()), "",
                                                            pluginDescriptor));
                }
            } finally {
                Thread.currentThread().setContextClassLoader(savedContextClassLoader);
            }
        } catch (DependencyResolutionRequiredException e) {
            getLogger().error(e.getMessage(), e);
        }

        // TODO return list sorted by Mojo.goal? (here or in the maven-annotations)
        return descriptors;
    }

    private Set<MojoDescriptor> extractMojosFromPath(File packageRoot, String packagePrefix,
                                                     PluginDescriptor pluginDescriptor)
        throws InvalidPluginDescriptorException {

        Set<MojoDescriptor> mojos = new HashSet<MojoDescriptor>();

        final File[] files = packageRoot.listFiles();
        // a missing or unreadable source root yields no mojos
        if (files == null) {
            return mojos;
        }

        for (File file : files) {
            final String fileName = file.getName();

            if (file.isDirectory() && !DIRECTORY_EXCLUDE_PATTERNS.contains(fileName)) {
                getLogger().debug("processing source package: " + packagePrefix + fileName);

                // Example: under prefix "com." a folder named "acme" gives "com.acme." for
                // everything inside it.
                final String subpackagePrefix = packagePrefix + fileName + PACKAGE_SEPARATOR;
                mojos.addAll(extractMojosFromPath(file, subpackagePrefix, pluginDescriptor));
            } else if (fileName.endsWith(JAVA_SOURCE_SUFFIX)) {
                getLogger().debug("processing source file: " + packagePrefix + fileName);

                try {
                    // lastIndexOf strips the final suffix only, so FooMojo.java under prefix
                    // "com.acme." becomes the binary name com.acme.FooMojo.
                    final String className = packagePrefix +
                        fileName.substring(0, fileName.lastIndexOf(JAVA_SOURCE_SUFFIX));
                    // Passing false loads the class without running its static initializers, which
                    // is enough to read its annotations.
                    final Class<?> clazz =
                        Class.forName(className, false, Thread.currentThread().getContextClassLoader());
                    final MojoDescriptor mojo = extractMojo(clazz);

                    // TODO: if no @Mojo annotation found, create a MojoDescriptor and set the deprecated element to a "not implemented using @Mojo annotations" message

                    if (mojo != null) {
                        // Each descriptor is linked to the plugin it belongs to before being
                        // collected.
                        mojo.setPluginDescriptor(pluginDescriptor);
                        mojos.add(mojo);
                    }
                } catch (ClassNotFoundException e) {
                    // A source file whose class cannot be loaded is logged and skipped rather than
                    // failing the whole scan.
                    getLogger().info(e.toString());
                }
            }
        }

        return mojos;
    }

    /**
     * Extracts the MojoDescriptor from the specified Class.
     *
     * @param clazz A Java class file, generally never null.
     * @return A descriptor describing the Java class as a Maven Mojo or null if the class is not a Mojo.
     */
    // TODO clean up method and/or break into smaller methods
    private MojoDescriptor extractMojo(Class<?> clazz) throws InvalidPluginDescriptorException {
        getLogger().debug("scanning class: " + clazz.getName());

        MojoDescriptor mojoDescriptor = null;
        // Classes without @Mojo yield a null descriptor, which the caller drops.
        final Mojo mojo = clazz.getAnnotation(Mojo.class);

        if (mojo != null) {
            getLogger().info("found @Mojo in: " + clazz.getName());
            mojoDescriptor = new MojoDescriptor();
            mojoDescriptor.setLanguage("java");
            mojoDescriptor.setImplementation(clazz.getName());
            mojoDescriptor.setDescription(mojo.description().trim());

            // These enum constants carry the descriptor strings in their value field, copied
            // straight through.
            mojoDescriptor.setInstantiationStrategy(mojo.instantiationStrategy().value);
            mojoDescriptor.setExecutionStrategy(mojo.executionStrategy().value);

            final String configurator = mojo.configurator();
            // A blank configurator leaves the descriptor untouched instead of storing an empty
            // string.
            if (configurator.trim().length() > 0) {
                mojoDescriptor.setComponentConfigurator(configurator.trim());
            }

            mojoDescriptor.setGoal(mojo.goal().trim());

            mojoDescriptor.setPhase(mojo.phase().value);

            final Execution execute = mojo.execute();
            // Blank lifecycle and goal strings become null so the checks below can tell an unset
            // value apart.
            final String lifecycle =
                execute.lifecycle().trim().length() == 0 ? null : execute.lifecycle().trim();
            final String goal = execute.goal().trim().length() == 0 ? null : execute.goal().trim();
            final Phase phase = execute.phase();

            // A goal excludes both lifecycle and phase; a lifecycle is recorded only together with
            // a phase. Example: phase set with lifecycle "x" stores both, while lifecycle "x" with
            // no goal and Phase.None is ignored.
            if ((goal != null) || phase != Phase.None) {
                if (goal != null) {
                    if (lifecycle != null) {
                        throw new InvalidPluginDescriptorException(
                            "'goal' cannot be specified with 'lifecycle' in execute annotation"); //TODO add fieldname to exception
                    } else if (phase != Phase.None) {
                        throw new InvalidPluginDescriptorException(
                            "execute annotation cannot specify both 'phase' and 'goal'"); //TODO add fieldname to exception
                    } else {
                        mojoDescriptor.setExecuteGoal(goal);
                    }
                } else {
                    mojoDescriptor.setExecutePhase(phase.value);

                    if (lifecycle != null) {
                        mojoDescriptor.setExecuteLifecycle(lifecycle);
                    }
                }
            }

            mojoDescriptor.setDependencyResolutionRequired(mojo.requiresDependencyResolution().value);
            mojoDescriptor.setProjectRequired(mojo.requiresProject());

            mojoDescriptor.setAggregator(mojo.aggregator());

            mojoDescriptor.setDirectInvocationOnly(mojo.requiresDirectInvocation());
            mojoDescriptor.setOnlineRequired(mojo.requiresOnline());
            mojoDescriptor.setInheritedByDefault(mojo.inheritByDefault());

            // Stored only when non-blank, and the untrimmed text is what is kept.
            if (mojo.deprecated().trim().length() > 0) {
                mojoDescriptor.setDeprecated(mojo.deprecated());
            }

            // The annotation value is only a starting point: a parameter with expression
            // ${reports} below can switch it to true, but nothing switches it back to false.
            mojoDescriptor.setRequiresReports(mojo.requiresReports());

            // Walks from the mojo class up to, but not including, Object, so fields declared in
            // superclasses, private ones included, also become parameters; the class's own fields
            // are added first.
            while (!clazz.equals(Object.class)) {
                for (Field field : clazz.getDeclaredFields()) {
                    final Parameter parameter = extractParameter(field);

                    if (parameter != null) {
                        mojoDescriptor.addParameter(parameter);

                        if ("${reports}".equals(parameter.getExpression())) {
                            mojoDescriptor.setRequiresReports(true);
                        }
                    }
                }

                clazz = clazz.getSuperclass();
            }

            // TODO is this needed with the Java annotations
            // Maven 3 leaves the parameter list null until a parameter is added.
            if (mojoDescriptor.getParameters() != null) {
                // Validation runs after the fields of the whole hierarchy are gathered, so a
                // reported index counts positions in that combined order.
                validateParameters(mojoDescriptor);
            }
        }

        return mojoDescriptor;
    }

    /**
     * Extracts the Parameter or Requirement from the specified Field.
     *
     * @param field A field identified as a Parameter or Requirement (Component).
     * @return The Parameter or Requirement object or null if the field is not annotated as one of those.
     */
    // TODO clean up method and/or break into smaller methods
    private Parameter extractParameter(Field field) throws DuplicateParameterException {
        getLogger().debug("scanning field: " + field.getName());

        Parameter parameterDescriptor = null;

        // Fully qualified because the imported Parameter is Maven's descriptor type, which this
        // method builds and returns.
        final au.net.evnoto.maven.plugin.annotation.Parameter parameter =
            field.getAnnotation(au.net.evnoto.maven.plugin.annotation.Parameter.class);
        final Component component = field.getAnnotation(Component.class);

        // A field with both annotations is treated as a component, and its @Parameter settings are
        // ignored.
        if (parameter != null || component != null) {
            Class<?> type = field.getType();
            StringBuffer typeNameBuffer = new StringBuffer();

            // Array types are rendered in source form: for String[][] the loop appends "[]" twice
            // and reaches String, then the insert gives "java.lang.String[][]".
            while (type.isArray()) {
                typeNameBuffer.append("[]");
                type = type.getComponentType();
            }
            final String typeName = typeNameBuffer.insert(0, type.getName()).toString();

            parameterDescriptor = new Parameter();
            parameterDescriptor.setType(typeName);

            if (component != null) {
                getLogger().info("found @Component: (" + typeName + "):" + field.getName());
                parameterDescriptor.setDescription(component.description());

                // An empty role falls back to the field's type name, and an empty hint becomes
                // null so the requirement carries no hint.
                String role = component.role().trim();
                if (role.length() == 0) {
                    role = typeName;
                }

                String roleHint = component.roleHint().trim();
                if (roleHint.length() == 0) {
                    roleHint = null;
                }

                parameterDescriptor.setRequirement(new Requirement(role, roleHint));
                // Components always use the field name; only @Parameter honours a property
                // override.
                parameterDescriptor.setName(field.getName());
            } else {
                getLogger().info("found @Parameter: (" + typeName + "):" + field.getName());
                parameterDescriptor.setDescription(parameter.description());

                final String property = parameter.property().trim();
                // A non-blank property replaces the field name, e.g. property "outDir" on field
                // outputDirectory yields a parameter named outDir.
                parameterDescriptor.setName(property.length() > 0 ? property : field.getName());

                parameterDescriptor.setRequired(field.isAnnotationPresent(Required.class));
                // Without @ReadOnly the parameter stays editable; @Required alone decides whether
                // it is required.
                parameterDescriptor.setEditable(!field.isAnnotationPresent(ReadOnly.class));

                // Alias, expression and default value are each stored trimmed and only when
                // non-blank, so blank annotation values leave the descriptor's own defaults.
                final String alias = parameter.alias().trim();
                if (alias.length() > 0) {
                    parameterDescriptor.setAlias(alias);
                }

                final String expression = parameter.expression().trim();
                if (expression.length() > 0) {
                    parameterDescriptor.setExpression(expression);
                }

                final String defaultValue = parameter.defaultValue().trim();
                if (defaultValue.length() > 0) {
                    parameterDescriptor.setDefaultValue(defaultValue);
                }
            }

            // TODO validate parameterDescriptor object?
        }

        // Null means the field has neither annotation, and extractMojo skips it.
        return parameterDescriptor;
    }
}
