package mbc.docs.sync;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings persisted in shared preferences as one value under prefKey, each item
 * followed by the separator. The queue itself is the lock for writing it back.
 */
public final class BaseAuthPresenter {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public SharedPreferences preferences;
    public String prefKey;
    public String separator;
}
