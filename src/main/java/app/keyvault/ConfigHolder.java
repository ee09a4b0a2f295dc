package app.keyvault;

import util.Config;

/**
 * Represents a simple holder for configuration options.
 */
public abstract class ConfigHolder {
    /**
     * A shared configuration instance.
     */
    public static final Config CONFIG = new Config(7);

}
