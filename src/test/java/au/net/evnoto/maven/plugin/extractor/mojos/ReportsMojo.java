/*
 * Has no fields, so everything is described from @Mojo; its blank deprecated value counts as
 * unset.
 */
package au.net.evnoto.maven.plugin.extractor.mojos;

import au.net.evnoto.maven.plugin.annotation.Execution;
import au.net.evnoto.maven.plugin.annotation.Mojo;

@Mojo(goal = "reports", requiresReports = true, deprecated = " ", execute = @Execution(goal = "full"))
public class ReportsMojo {
}
