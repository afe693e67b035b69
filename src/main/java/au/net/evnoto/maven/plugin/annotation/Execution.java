package au.net.evnoto.maven.plugin.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
Annotation for the template default lifecycle execution if the Mojo should be executed within the default lifecycle.
*/
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Execution {

    /**
    Lifecycle name
    */
    String lifecycle() default "";

    /**
    Lifecycle phase
    */
    Phase phase() default Phase.None;

    /**
    Goal name
    */
    String goal() default "";
}
