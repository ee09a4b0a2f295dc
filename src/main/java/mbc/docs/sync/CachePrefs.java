/*
 * Passes its context, tag and name straight to PrefsHolder and adds no members of its own.
 */
package mbc.docs.sync;

import android.content.Context;

import app.prefs.PrefsHolder;

public final class CachePrefs extends PrefsHolder {

    public CachePrefs(Context context, String tag, String name) {
        super(context, tag, name);
    }
}
