package au.net.evnoto.maven.plugin;

import java.util.List;

/**
Implemented by all configuration elements which validate themselves.
 */
public interface ConfigElement {
    /**
    Performs validation on the configuration element and returns any errors as a List.
     */
    List<String> getConfigErrors();
}
