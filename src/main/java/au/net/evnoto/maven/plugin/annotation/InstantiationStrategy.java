package au.net.evnoto.maven.plugin.annotation;

/**
Defines the instantiation strategy for the Mojo.
 */
public enum InstantiationStrategy {

    /**
     * The only constant, so it is also the Mojo annotation default.
     */
    PerLookup("per-lookup");

    /**
    The text value
     */
    public final String value;

    private InstantiationStrategy(final String value) {
        this.value = value;
    }
}
