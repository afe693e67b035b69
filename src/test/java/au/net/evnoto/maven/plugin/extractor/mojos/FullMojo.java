/*
 * Sets nearly every @Mojo attribute and mixes parameter and component fields, so that one class
 * exercises most of the extractor's mapping.
 */
package au.net.evnoto.maven.plugin.extractor.mojos;

import au.net.evnoto.maven.plugin.annotation.Component;
import au.net.evnoto.maven.plugin.annotation.Execution;
import au.net.evnoto.maven.plugin.annotation.ExecutionStrategy;
import au.net.evnoto.maven.plugin.annotation.Mojo;
import au.net.evnoto.maven.plugin.annotation.Parameter;
import au.net.evnoto.maven.plugin.annotation.Phase;
import au.net.evnoto.maven.plugin.annotation.ReadOnly;
import au.net.evnoto.maven.plugin.annotation.Required;
import au.net.evnoto.maven.plugin.annotation.Scope;

import java.util.List;

/**
 * The goal and description carry leading and trailing spaces, which the descriptor is expected to
 * drop.
 */
@Mojo(goal = " full ", description = " Does it all. ", phase = Phase.Compile, configurator = "map-oriented",
      executionStrategy = ExecutionStrategy.Always, requiresDependencyResolution = Scope.Test,
      requiresProject = false, aggregator = true, requiresDirectInvocation = true, requiresOnline = true,
      inheritByDefault = false, deprecated = "Use another.",
      execute = @Execution(phase = Phase.GenerateSources, lifecycle = "generate"))
public class FullMojo extends BaseMojo {

    /**
     * This field is exposed under the name renamed, not field, and every parameter attribute is
     * given.
     */
    @Parameter(description = "Renamed.", property = "renamed", alias = "other", expression = "${renamed}",
               defaultValue = "value")
    @Required
    @ReadOnly
    private String field;

    @Parameter(description = "A matrix.")
    private String[][] matrix;

    /**
     * Binding to ${reports} is what turns requiresReports on for this mojo.
     */
    @Parameter(description = "Reports.", expression = "${reports}")
    private List<?> reports;

    /**
     * No role is given, so the role is taken from the field type, java.lang.Runnable.
     */
    @Component
    private Runnable typed;

    @Component(role = "a.Role", roleHint = "hint")
    private Object hinted;
}
