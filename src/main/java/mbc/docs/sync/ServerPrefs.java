/*
 * Reads and writes server connection settings in the holder's SharedPreferences, falling back to
 * the built-in DEFAULT_HOSTS list when nothing is stored.
 */
package mbc.docs.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public final class ServerPrefs extends PrefsHolder {

    public static final String[] DEFAULT_HOSTS = new String[] {
            "https://corp.bank.example/sbns-mobile"
    };

    public ServerPrefs(Context context, String tag, String name) {
        super(context, tag, name);
    }

    public String getServerHost() {
        // Without a stored SERVER_HOST this returns the first default host.
        String s = ((SharedPreferences)super.prefs).getString("SERVER_HOST", DEFAULT_HOSTS[0]);
        return s;
    }

    public ArrayList getHosts() {
        // Builds a new list, either from the stored set or from the defaults, and sorts it in
        // natural string order; the stored set itself is not changed.
        Set set = ((SharedPreferences)super.prefs).getStringSet("HOSTS_LIST", (Set)null);
        ArrayList list;
        if(set == null) {
            list = new ArrayList(Arrays.asList(DEFAULT_HOSTS));
        } else {
            list = new ArrayList(set);
        }

        Collections.sort(list);
        return list;
    }

    /**
     * A null password removes the stored key instead of writing null.
     */
    public void setDbPassword(String password) {
        SharedPreferences.Editor editor = null;
        if(password != null) {
            editor = ((SharedPreferences)super.prefs).edit().putString("DB_PASSWORD", password);
        } else {
            editor = ((SharedPreferences)super.prefs).edit().remove("DB_PASSWORD");
        }

        editor.apply();
    }
}
