package app.prefs;

import android.content.Context;

/** Base of the app's named preference files (server, PIN, cache): opens the file once. */
public abstract class PrefsHolder {

    /** The SharedPreferences file, read under either name. */
    public final Object prefs;
    public final Object preferences;
    public final String tag;

    public PrefsHolder(Context context, String tag, String name) {
        this.tag = tag;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.preferences = prefs;
    }
}
