/*
 * Supplies one inherited parameter, so that fields of a superclass without @Mojo get described.
 */
package au.net.evnoto.maven.plugin.extractor.mojos;

import au.net.evnoto.maven.plugin.annotation.Parameter;

/**
 * A superclass without @Mojo: described only through its subclasses.
 */
public abstract class BaseMojo {

    @Parameter(description = "Inherited.")
    private String inherited;
}
