/*
 * Ages cached key entries and the sync session across app stop and start. On stop, each KeyCache
 * entry and the session get the current time as their pause mark. On the next start, entries
 * stamped 15000 ms or more earlier are evicted, and the session id is replaced if the pause lasted
 * that long. A shared-preferences flag gates both handlers, and the static instance exposes the
 * key store to consumers.
 */
package com.altatro.elbetor.sdk;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.security.Security;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import app.keyvault.CacheEntry;
import app.keyvault.KeyCache;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import errors.KeyConsumer;

import mbc.docs.sync.SessionState;

public class ElbeTor implements LifecycleObserver {
    public static ElbeTor instance;
    public elbetor.KeyStore2 keyStore;
    public SessionState session;
    public Context context;
    public boolean paused;

    /**
     * Hands the consumer the key array of the static instance's key store, so instance and
     * keyStore must already be set.
     */
    public static void applyKey(KeyConsumer consumer) {
        consumer.onResults(instance.keyStore.getElbeTorKeyArray());
    }

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startApp() {
        // The flag reads as true when it was never stored, so both handlers do their work by
        // default.
        boolean wasPaused = context.getSharedPreferences("p1c2o3n4t5r6o7l8", 0).getBoolean("app_pause", true);
        if (wasPaused) {
            long now = System.currentTimeMillis();

            try {
                Set<Long> keys = KeyCache.getEntries().keySet();
                // Expired ids are collected first and removed in a second loop, because removing
                // from the map while iterating its key set would throw
                // ConcurrentModificationException.
                ArrayList<Long> expired = new ArrayList<>();

                for (long key : keys) {
                    CacheEntry cache = (CacheEntry) KeyCache.getEntries().get(key);

                    if (cache != null) {
                        // Example: an entry stamped 10000 at stop and checked at 26000 has aged
                        // 16000, which is at least 15000, so it is evicted.
                        if (now - cache.timestamp >= 15000) {
                            expired.add(key);
                        }
                    }
                }

                for (long key : expired) {
                    if (KeyCache.getEntries().containsKey(key)) {
                        KeyCache.getEntries().remove(key);
                    }
                }
            } catch (Exception ex) {
                // Don't do anything. Just avoid crashing.
            }

            // A pause of 15000 ms or more starts a fresh session id; a shorter pause keeps the old
            // one.
            if (now - session.pausedAt >= 15000) {
                session.sessionId = UUID.randomUUID().toString();
            }
        } else {
            // When the flag is false, no aging is done this time, and the flag is reset to true so
            // the next stop and start do their work again.
            context.getSharedPreferences("p1c2o3n4t5r6o7l8", 0).edit().putBoolean("app_pause", true).apply();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopApp() {
        boolean wasPaused = context.getSharedPreferences("p1c2o3n4t5r6o7l8", 0).getBoolean("app_pause", true);
        if (wasPaused) {
            long now = System.currentTimeMillis();

            try {
                Set<Long> keys = KeyCache.getEntries().keySet();

                for (long key : keys) {
                    CacheEntry cache = (CacheEntry) KeyCache.getEntries().get(key);
                    // The stop time becomes the reference point from which startApp measures the
                    // pause.
                    cache.timestamp = now;
                }
            } catch (Exception ex) {
                // Avoid crashing.
            }

            session.pausedAt = now;
        }
    }
}
