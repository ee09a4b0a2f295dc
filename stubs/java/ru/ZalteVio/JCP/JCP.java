package ru.ZalteVio.JCP;

import java.security.Provider;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The JCP provider. Its GOST engines (signature, digest, key agreement, key store) are not part
 * of this build, so it registers no services: asking it for an algorithm finds none.
 */
public class JCP extends Provider {

    public static final String PROVIDER_NAME = "JCP";

    /** Version of the provider classes present; no engine build goes with it. */
    private static final String VERSION = "0.0";

    public JCP() {
        super(PROVIDER_NAME, VERSION, "JCP provider (GOST engines not available)");
    }

    public static String getProductVersion() {
        return VERSION;
    }

    public static String getProductBuild() {
        return "0";
    }
}
