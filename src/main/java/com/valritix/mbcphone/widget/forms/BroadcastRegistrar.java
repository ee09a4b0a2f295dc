package com.valritix.mbcphone.widget.forms;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers a form screen's receiver for one local broadcast action.
 */
public final class BroadcastRegistrar {

    private BroadcastRegistrar() {
    }

    public static void register(String action, LocalBroadcastManager broadcastManager, BroadcastReceiver receiver) {
        broadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }
}
