/*
 * Pairs a PcKeyAction with the label shown for it, and toString returns only the label, so the
 * pair displays as its text. Equality and hashing use both fields together through Arrays, which
 * tolerates null in either.
 */
package app.migration;

import java.util.Arrays;

import app.request.XmlUtils;

public final class LabelKey extends XmlUtils {
    public final PcKeyAction key;
    public final String label;

    public LabelKey(PcKeyAction key2, String str) {
        this.key = key2;
        this.label = str;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact class, not just an instanceof match.
        if (obj != null && LabelKey.class == obj.getClass()) {
            LabelKey labelKey = (LabelKey) obj;
            if (!Arrays.equals(new Object[]{this.key, this.label}, new Object[]{labelKey.key, labelKey.label})) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return LabelKey.class.hashCode() + (Arrays.hashCode(new Object[]{this.key, this.label}) * 31);
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
