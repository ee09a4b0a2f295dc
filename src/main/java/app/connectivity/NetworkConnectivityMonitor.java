/*
 * Tracks whether the device has an active connection. onStart reads the current state and
 * registers a connectivity-change receiver, and onStop unregisters it. receiverRegistered keeps
 * the two paired, so repeated starts or stops do nothing extra.
 */
package app.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.MultiReceiver;

import app.auth.AppServices;

import common.ExportCodeResources;

/**
 * Tracks network connectivity with a receiver that is registered while the monitor is started.
 */
public final class NetworkConnectivityMonitor implements ConnectivityListener {
    public final Context appContext;
    public final AppServices listener;
    public final MultiReceiver connectivityReceiver =
            new MultiReceiver(7, this);
    public boolean receiverRegistered;
    public boolean connected;

    public NetworkConnectivityMonitor(Context context, AppServices listener) {
        // Registration and removal both go through this application context, so they always act on
        // the same context.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public final void onStart() {
        if (!receiverRegistered) {
            Context context = appContext;
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ExportCodeResources.checkNotNull(connectivityManager);
            // The state is read before registering, so it is set even if registration then fails.
            connected = isConnected(connectivityManager);

            try {
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                // Set only after registration succeeds. After a refusal, onStop skips
                // unregistering and the next onStart tries again.
                receiverRegistered = true;
            } catch (SecurityException e) {
                // The monitor stays unregistered when registration is refused.
            }
        }
    }

    @Override
    public final void onStop() {
        // Unregistering a receiver that was never registered throws, so the flag guards the call.
        if (receiverRegistered) {
            MultiReceiver receiver = connectivityReceiver;
            appContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Override
    public final void onDestroy() {
        // Do nothing.
    }

    @SuppressWarnings("deprecation")
    private boolean isConnected(ConnectivityManager connectivityManager) {
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network counts as disconnected.
            return networkInfo != null && networkInfo.isConnected();
        } catch (RuntimeException e) {
            // A failing lookup counts as connected.
            return true;
        }
    }
}
