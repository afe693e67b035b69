/*
 * Names both an execution goal and a lifecycle, a pairing the extractor must reject.
 */
package au.net.evnoto.maven.plugin.extractor.mojos;

import au.net.evnoto.maven.plugin.annotation.Execution;
import au.net.evnoto.maven.plugin.annotation.Mojo;

@Mojo(goal = "wrong", execute = @Execution(goal = "full", lifecycle = "generate"))
public class GoalWithLifecycleMojo {
}
