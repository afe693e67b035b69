package au.net.evnoto.maven.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
When declared on a Mojo configuration element, or a field annotated with a {@link Parameter},
specifies that the configuration element cannot be configured through parameters or as a
component, but the value itself can be set by referencing an expression.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ReadOnly {
}
