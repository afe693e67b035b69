package au.net.evnoto.maven.plugin.annotation;

/**
Defines the phases corresponding to standard maven lifecycles, rather than referring to them using a String.
 */
public enum Phase {

    /**
     * Each value is the phase name as Maven spells it; Clean and Site belong to other lifecycles
     * than the rest.
     */
    Clean("clean"),
    Validate("validate"),
    GenerateSources("generate-sources"),
    ProcessSources("process-sources"),
    GenerateResources("generate-resources"),
    ProcessResources("process-resources"),
    Compile("compile"),
    ProcessClasses("process-classes"),
    GenerateTestSources("generate-test-sources"),
    ProcessTestSources("process-test-sources"),
    GenerateTestResources("generate-test-resources"),
    ProcessTestResources("process-test-resources"),
    TestCompile("test-compile"),
    Test("test"),
    Package("package"),
    PreIntegrationTest("pre-integration-test"),
    IntegrationTest("integration-test"),
    PostIntegrationTest("post-integration-test"),
    Verify("verify"),
    Install("install"),
    Site("site"),
    Deploy("deploy"),
    /** Special value used to say that no phase is defined.  Use this rather than null for default values. */
    None(null);

    /**
    The text value
     */
    public final String value;

    /**
     * The value is null only for None, so callers must test for None before using value.
     */
    private Phase(final String value) {
        this.value = value;
    }
}
