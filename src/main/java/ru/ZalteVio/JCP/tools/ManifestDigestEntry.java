/*
 * Holds one manifest name and value pair, written as a single "name: value" line by writeEntry;
 * the byte[] constructor turns raw bytes into text through the checker's encoder. getDigest looks
 * for the Digest-Manifest-Main-Attributes header in the name, then the value, and returns the
 * bytes decoded from the text after its first colon, or null when neither holds it.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.io.OutputStream;

class ManifestDigestEntry {
    final JarChecker checker;
    private final String name;
    private final String value;

    public ManifestDigestEntry(JarChecker checker, String name, String value) {
        this.checker = checker;
        this.name = name;
        this.value = value;
    }

    public void writeEntry(OutputStream stream) throws IOException {
        stream.write(this.name.getBytes("UTF-8"));
        stream.write(": ".getBytes("UTF-8"));
        stream.write(this.value.getBytes("UTF-8"));
        stream.write(10);
    }

    public ManifestDigestEntry(JarChecker checker, String name, byte[] data) {
        this.checker = checker;
        this.name = name;
        this.value = JarChecker.getEncoder(checker).encode(data);
    }

    public byte[] getDigest() {
        String line;
        if (this.name.contains("Digest-Manifest-Main-Attributes")) {
            line = this.name;
        } else {
            if (!this.value.contains("Digest-Manifest-Main-Attributes")) {
                return null;
            }

            line = this.value;
        }

        return this.decodeValue(line);
    }

    private byte[] decodeValue(String line) {
        int colonIndex = line.indexOf(":");
        if (colonIndex >= 0) {
            // For "SHA-256-Digest-Manifest-Main-Attributes: xyz=", the trimmed "xyz=" is what
            // Decoder receives.
            line = line.substring(colonIndex + 1).trim();
            return (new Decoder()).decodeBuffer(line);
        } else {
            return null;
        }
    }
}
