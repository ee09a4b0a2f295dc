package ru.alrotia.ACSP.tools.common;

/**
 * Names of the provider's files in the application's storage.
 */
public interface Constants {
    String CSP_DIR = "csp";
    String ETC_DIR = "etc";
    String LICENSE_FILE = "license.ini";
    String CONFIG_FILE = "config.ini";
}
