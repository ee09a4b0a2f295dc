package ru.ZalteVio.JCP.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.util.Base64;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Jar access for the provider's integrity checks: the jar a class came from, manifest values,
 * and the signature check of a jar. The signature check needs the vendor's signing certificates,
 * which this build does not have, so it always fails: an unverified jar never passes.
 */
public final class JarChecker {

    private final Encoder encoder = new Encoder();

    /** Base64 text of binary manifest values. */
    static final class Encoder {
        String encode(byte[] data) {
            return Base64.getEncoder().encodeToString(data);
        }
    }

    static Encoder getEncoder(JarChecker checker) {
        return checker.encoder;
    }

    /** The jar the class was loaded from, or null when it was not loaded from a jar. */
    static JarFile getJAR(Class<?> type) throws IOException {
        URL location = (URL) AccessController.doPrivileged(new CodeSourceLocationAction(type));
        if (location == null || !"file".equals(location.getProtocol())) {
            return null;
        }
        File file = new File(location.getPath());
        return file.isFile() ? new JarFile(file) : null;
    }

    /** A main manifest attribute from the class path's resources, else {@code defaultValue}. */
    static String getDefaultValueFromResources(String name, String defaultValue) {
        try (InputStream in = JarChecker.class.getResourceAsStream("/META-INF/MANIFEST.MF")) {
            if (in != null) {
                String value = new Manifest(in).getMainAttributes().getValue(name);
                if (value != null) {
                    return value;
                }
            }
        } catch (IOException e) {
            JCPLogger.thrown(e);
        }
        return defaultValue;
    }

    /** Verifies the signature of the jar at {@code url}; not possible here, so it always fails. */
    static void checkURLSign(URL url) {
        throw new SecurityException("Jar signature cannot be verified: " + url);
    }
}
