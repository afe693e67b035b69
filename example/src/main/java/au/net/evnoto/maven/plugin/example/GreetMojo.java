/*
 * Defines a Maven goal, greet, that writes one greeting line to the build log, using a required
 * name that falls back to a default.
 */
package au.net.evnoto.maven.plugin.example;

import au.net.evnoto.maven.plugin.annotation.Mojo;
import au.net.evnoto.maven.plugin.annotation.Parameter;
import au.net.evnoto.maven.plugin.annotation.Required;

import org.apache.maven.plugin.AbstractMojo;

@Mojo(goal = "greet", description = "Logs a greeting.")
public class GreetMojo extends AbstractMojo {

    @Parameter(description = "Who is greeted.", defaultValue = "world", expression = "${greet.name}")
    @Required
    private String name;

    public void execute() {
        getLog().info("Hello, " + name + "!");
    }
}
