package ru.alrotia.ACSP.tools.config;

/**
 * The interface Config constants.
 */
public interface ConfigConstants {
    /**
     * Имя файла конфигурации.
     */
    String FILE_CONFIG = "config.ini";

    /**
     * Name without the extension, paired with FILE_CONFIG.
     */
    String CONFIG = "config";


    /**
     * Separate file name for the 64-bit variant of the configuration.
     */
    String FILE_CONFIG64 = "config64.ini";

    /**
     * Name without the extension, paired with FILE_CONFIG64.
     */
    String CONFIG64 = "config64";
}
