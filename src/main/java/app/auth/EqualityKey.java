/*
 * A ClientOptions singleton whose equality and hash code do not depend on any instance state, so
 * every EqualityKey behaves the same in maps and comparisons.
 */
package app.auth;

import common.ExportCodeResources;
import app.playservices.ClientOptions;

import java.util.Arrays;

public final class EqualityKey implements ClientOptions {
    public static final EqualityKey INSTANCE = new EqualityKey();

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof EqualityKey)) {
            return false;
        } else {
            // Each of the five areEqual checks gets two nulls, so once the type check passes the
            // result never looks at this object or the other one.
            return ExportCodeResources.areEqual((Object) null, (Object) null)
                    && ExportCodeResources.areEqual((Object) null, (Object) null)
                    && ExportCodeResources.areEqual((Object) null, (Object) null)
                    && ExportCodeResources.areEqual((Object) null, (Object) null)
                    && ExportCodeResources.areEqual((Object) null, (Object) null);
        }
    }

    @Override
    public final int hashCode() {
        // The array contents are constant, so every instance yields the same hash.
        return Arrays.hashCode(new Object[] { Boolean.FALSE, Boolean.FALSE, (Object) null, Boolean.FALSE, Boolean.FALSE, (Object) null, (Object) null, (Object) null, (Object) null });
    }
}
