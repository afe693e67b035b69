package au.net.evnoto.maven.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
This annotation is placed on a Mojo class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Mojo {

    /**
    Checks whether Mojo wants to have aggregate behavior.
     */
    boolean aggregator() default false;

    /**
    Describes what role hint should be used to load the custom Component Configurator to configure this Mojo.
     */
    String configurator() default "";

    /**
    Configurable description
     */
    String description() default "";

    /**
    Specifies the default lifecycle execution which should trigger the execution of this Mojo. It is ignored if the
    lifecycle of the packaging type has already associated this Mojo at a specific phase.
     */
    Execution execute() default @Execution;

    /**
    Defines the execution strategy for a Mojo invocation.
     */
    ExecutionStrategy executionStrategy() default ExecutionStrategy.OncePerSession;

    /**
    The goal name
     */
    String goal();

    /**
    Each Mojo class has a property called inheritByDefault, which defaults to true.  If true then all child POMs
    will inherit that Mojo for Mojo binding.  If this option is set to false, you must explicitly bind your Mojo
    to a project's lifecycle, in order for it to get executed.
     */
    boolean inheritByDefault() default true;

    /**
    Defines the instantiation strategy for the Mojo.
     */
    InstantiationStrategy instantiationStrategy() default InstantiationStrategy.PerLookup;

    /**
    Associates a Mojo with a phase in the build lifecycle. When a Mojo is bound to a phase, there is an implied order
    determined by the order of the phases in the build lifecycle.
     */
    Phase phase() default Phase.None;

    /**
    Optional Mojo parameter attribute value indicating which scope of dependencies should be resolved
    before executing this Mojo
     */
    Scope requiresDependencyResolution() default Scope.None;

    /**
    By default, Mojos are not allowed to be executed independently.  If you need a Mojo to be able to run
    independently, you must tell the Mojo generator that you want to allow this. To enable direct invocation,
    you must add this property to the Mojo annotation.
     */
    boolean requiresDirectInvocation() default false;

    /**
    Checks whether the Mojo needs to be executed with a flag to define that we are currently online.
     */
    boolean requiresOnline() default false;

    /**
    By default, running Maven with a Mojo binding from outside that Maven project's POM will result in Maven
    produces an error and refusing to run. This ensures the inviolability of the POM.
     */
    boolean requiresProject() default true;

    /**
    Checks whether the Mojo needs a reference to the Maven Reports information (optional).
     */
    boolean requiresReports() default false;

    /**
    The Deprecation notice
     */
    String deprecated() default "";
}
