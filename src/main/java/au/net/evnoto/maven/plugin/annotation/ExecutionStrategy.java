package au.net.evnoto.maven.plugin.annotation;

/**
Defines the execution strategy for a Mojo invocation
 */
public enum ExecutionStrategy {

    /**
     * Each constant's value is its hyphenated text form; keep them matching.
     */
    OncePerSession("once-per-session"),
    Always("always");

    /**
    The text value
     */
    public final String value;

    private ExecutionStrategy(final String value) {
        this.value = value;
    }
}
