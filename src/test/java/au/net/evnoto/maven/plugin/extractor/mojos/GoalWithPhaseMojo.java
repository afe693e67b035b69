/*
 * Names both an execution goal and a phase, which the extractor must reject with a message naming
 * 'phase'.
 */
package au.net.evnoto.maven.plugin.extractor.mojos;

import au.net.evnoto.maven.plugin.annotation.Execution;
import au.net.evnoto.maven.plugin.annotation.Mojo;
import au.net.evnoto.maven.plugin.annotation.Phase;

@Mojo(goal = "wrong", execute = @Execution(goal = "full", phase = Phase.Compile))
public class GoalWithPhaseMojo {
}
