/*
 * Holds a name and value that writeSection emits as two lines followed by a blank line ending the
 * section. The byte[] constructor encodes raw bytes with the checker's encoder, and the static
 * getName reads the name of a given section. Two sections are equal when both name and value
 * match.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.io.OutputStream;

class ManifestSection {
    final JarChecker checker;
    private final String name;
    private final String value;

    public ManifestSection(JarChecker checker, String name, String value) {
        this.checker = checker;
        this.name = name;
        this.value = value;
    }

    public static String getName(ManifestSection section) {
        return section.name;
    }

    public ManifestSection(JarChecker checker, String name, byte[] data) {
        this.checker = checker;
        this.name = name;
        this.value = JarChecker.getEncoder(checker).encode(data);
    }

    public void writeSection(OutputStream stream) throws IOException {
        stream.write(this.name.getBytes("UTF-8"));
        stream.write(10);
        stream.write(this.value.getBytes("UTF-8"));
        stream.write(10);
        stream.write(10);
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a ManifestSection, null included, compares unequal, since obj ==
        // this can only hold for a ManifestSection.
        boolean result = obj == this;
        if (obj instanceof ManifestSection) {
            ManifestSection other = (ManifestSection) obj;
            result = this.name.equals(other.name) && this.value.equals(other.value);
        }

        return result;
    }
}
