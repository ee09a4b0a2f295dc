package app.util;

import android.os.Bundle;

/**
 * Starts the argument bundles handed to dialogs and document screens with their first string
 * entry; callers add the rest.
 */
public final class DialogArgs {

    private DialogArgs() {
    }

    /**
     * capacity is the number of entries the caller will put in all together.
     */
    public static Bundle create(int capacity, String key, String value) {
        Bundle bundle = new Bundle(capacity);
        bundle.putString(key, value);
        return bundle;
    }
}
