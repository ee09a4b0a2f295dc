/*
 * Pairs an import method with its display label as one entry in the import choice dialog, with
 * value equality over both fields.
 */
package app.migration;

import java.util.Arrays;

import app.request.XmlUtils;

public final class ImportMethodOption extends XmlUtils {

    public final ImportMethod method;

    public final String label;

    public ImportMethodOption(ImportMethod method, String label) {
        this.method = method;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj != null && ImportMethodOption.class == obj.getClass()) {
            ImportMethodOption importMethodOption = (ImportMethodOption) obj;
            // Options are equal only when both method and label match; Arrays.equals compares null
            // fields without throwing.
            if (Arrays.equals(new Object[]{this.method, this.label}, new Object[]{importMethodOption.method, importMethodOption.label})) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal options get equal hash codes.
        return (Arrays.hashCode(new Object[]{this.method, this.label}) * 31) + ImportMethodOption.class.hashCode();
    }

    @Override
    public final String toString() {
        // Returns only the label, so anything that renders the option by toString shows the action
        // text.
        return this.label;
    }
}
