package au.net.evnoto.maven.plugin.annotation;

/**
Defines the scopes corresponding to standard maven scopes, rather than referring to them using a String.
 */
public enum Scope {

    Compile("compile"),
    Runtime("runtime"),
    Test("test"),
    /** Special value used to say that no scope is defined.  Use this rather than null for default values. */
    None(null);

    /**
    The text value
     */
    public final String value;

    /**
     * The value is null for None, the Mojo default, so check before using it.
     */
    private Scope(final String value) {
        this.value = value;
    }
}
