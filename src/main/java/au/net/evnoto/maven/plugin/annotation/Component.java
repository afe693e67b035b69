package au.net.evnoto.maven.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
Annotation for Mojo component fields and methods.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Component {

    /**
    Role name
     */
    String role() default "";

    /**
    Role hint
     */
    String roleHint() default "";

    /**
    Component description
     */
    String description() default "";

}
