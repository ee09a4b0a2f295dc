package com.valritix.mbcphone.widget.forms;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import broadcast.BroadcastManager;

/**
 * Registers a form screen's receiver for one local broadcast action.
 */
public final class BroadcastRegistrar {

    private BroadcastRegistrar() {
    }

    public static void register(String action, BroadcastManager broadcastManager, BroadcastReceiver receiver) {
        broadcastManager.register(receiver, new IntentFilter(action));
    }
}
