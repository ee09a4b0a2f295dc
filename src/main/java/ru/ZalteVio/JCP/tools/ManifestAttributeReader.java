/*
 * Privileged action that looks up one main attribute in the manifest of the JAR holding the
 * reference class. When that JAR has no manifest or lacks the attribute, the given default is
 * returned; when no JAR is found, JarChecker.getDefaultValueFromResources supplies the value from
 * the attribute name and default instead. The JAR is closed whenever it was opened.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

final class ManifestAttributeReader implements PrivilegedAction {
    final String defaultValue;
    final Class referenceClass;
    final String attributeName;

    public ManifestAttributeReader(String defaultValue, Class referenceClass, String attributeName) {
        this.defaultValue = defaultValue;
        this.referenceClass = referenceClass;
        this.attributeName = attributeName;
    }

    @Override
    public Object run() {
        String result = this.defaultValue;
        JarFile jar = null;

        try {
            jar = JarChecker.getJAR(this.referenceClass);
            if (jar != null) {
                Manifest manifest = jar.getManifest();
                if (manifest != null) {
                    String attribute = manifest.getMainAttributes().getValue(this.attributeName);
                    if (attribute != null) {
                        result = attribute;
                    }
                }
            } else {
                result = JarChecker.getDefaultValueFromResources(this.attributeName, this.defaultValue);
            }
        } catch (Exception e) {
            // Any exception, including one from getJAR itself, takes the same resource fallback as
            // a missing JAR.
            result = JarChecker.getDefaultValueFromResources(this.attributeName, this.defaultValue);
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                }
            }

        }

        return result;
    }
}
