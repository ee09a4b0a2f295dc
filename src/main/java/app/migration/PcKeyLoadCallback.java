/*
 * Reacts to lists of PC keys and to messages from a KeyScreenHost, with type choosing the
 * reaction. Type 0 asks the host to load each key by its storage key, through a TargetCallback
 * wrapping this instance, and ignores messages. Any other type stores under HAS_SDK4_KEYS whether
 * the list was non-empty, and clears that flag through the host when a message arrives.
 */
package app.migration;

import android.content.SharedPreferences;

import app.callbacks.TargetCallback;

import app.keys.KeyScreenHost;
import app.storage.KeyStorage;
import app.prefs.PrefsHolder;

import java.util.Iterator;
import java.util.List;

public final class PcKeyLoadCallback implements ListCallback {
    public final int type;
    public final KeyScreenHost repository;

    public PcKeyLoadCallback(KeyScreenHost keyScreenHost, int type) {
        this.type = type;
        this.repository = keyScreenHost;
    }

    @Override
    public final void onItems(List list) {
        int type = this.type;
        KeyScreenHost keyScreenHost = this.repository;
        switch (type) {
            case 0:
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    keyScreenHost.loadKey(((PcKeyInfo) it.next()).storageKey, new TargetCallback(this));
                }
                return;
            default:
                PrefsHolder prefsHolder = (KeyStorage) keyScreenHost.third;
                boolean hasKeys = !list.isEmpty();
                ((SharedPreferences) prefsHolder.prefs).edit().putBoolean("HAS_SDK4_KEYS", hasKeys).apply();
                return;
        }
    }

    @Override
    public final void onMessage(String str) {
        switch (this.type) {
            case 0:
                return;
            default:
                this.repository.clearSdk4KeysFlag();
                return;
        }
    }
}
