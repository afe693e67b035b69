package au.net.evnoto.maven.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
Annotation placed against fields and setter methods of Mojos to define injected values.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Parameter {

    /**
    One or more aliases by which this parameter can be configured.  To specify more than one alias,
    separate them with a comma.
     */
    String alias() default "";

    /**
    The Mojo parameter expression allows you to specify an expression to extract some useful data from the build
    state. You can access the local Mojo's configuration using the ${foo} syntax and all JavaBean properties of
    the root objects.
     */
    String expression() default "";

    /**
    The default value we should expect for the parameter.  The syntax for default value is similar to the syntax for
    expression, except that no ${} should be used around the expression.
     */
    String defaultValue() default "";

    /**
    The Mojo parameter's description.
     */
    String description() default "";

    /**
    The property that can be used to set the parameter value from the command line.
     */
    String property() default "";
}
