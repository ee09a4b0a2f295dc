/*
 * Receives Firebase Cloud Messaging events and relays them inside the app as local broadcasts.
 * syncPushSubscriptions() rebuilds up to two named Firebase apps, "UsualPush" and "PCPush", from
 * configs held by the push settings, and requests a messaging token for each. onNewToken() runs
 * this sync again. Incoming data messages become "ReceivePush" intents and deletion notices become
 * "PushMessagesDeleted". Both are sent through the LocalBroadcastManager created in onCreate().
 */
package com.valritix.mbcphone.ms.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import app.keys.KeyTask;

import app.worker.WorkerController;
import app.ui.binding.PanelBinding;
import app.ui.binding.PushMessageBinding;
import app.validation.RequiredFields;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.DispatchCallback;

import com.valritix.mbcphone.application.MBSClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.model.BankData;

public class FCMInteractionService extends FirebaseMessagingService {
    public static final int defaultFlags = 0;
    public LocalBroadcastManager broadcastManager;

    public static void syncPushSubscriptions(Application application, Context context) {
        PanelBinding registrar = new PanelBinding(application, context);
        PushMessageBinding pushSettings = ((MBSClient) registrar.x).pushSettings;
        WorkerController controller;
        HashMap map;
        // Sync goes ahead only with push settings, a push controller holding bank data, and push
        // enabled. Otherwise map is null and no app is touched.
        if (pushSettings != null && (controller = ((MBSClient) pushSettings.client).pushController) != null
                && (BankData) controller.bankData != null && pushSettings.isPushEnabled()) {
            map = new HashMap<>();
            boolean usualEnabled = pushSettings.isPushBound();
            Object configSource = pushSettings.sessionHolder;
            // The usual config is added only when push is bound; the PC config only when fraud
            // check is available.
            if (usualEnabled) {
                RequiredFields config = ((KeyTask) configSource).commonPushFields();
                // A config that is null or incomplete is skipped without notice. If both are
                // skipped, the map is empty and the sync stops.
                if (config != null && config.isComplete()) {
                    map.put("UsualPush", config);
                }
            }
            if (pushSettings.isFraudCheckAvailable()) {
                RequiredFields config = ((KeyTask) configSource).pcPushFields();
                if (config != null && config.isComplete()) {
                    map.put("PCPush", config);
                }
            }
        } else {
            map = null;
        }
        registrar.A = map;
        if (map != null && !map.isEmpty()) {
            // Sized to the number of configs, which is one or two.
            registrar.B = new HashMap<>(((Map) registrar.A).size());
            // Push apps that are registered again below are deleted first
            for (FirebaseApp app : FirebaseApp.getApps((Context) registrar.y)) {
                Map configs = (Map) registrar.A;
                // Only apps named after a key about to be registered are deleted. A failed delete
                // is ignored; initializing an app under a name that still exists then throws, and
                // that key is recorded as failed below.
                if (configs.containsKey(app.getName())) {
                    try {
                        app.delete();
                    } catch (Exception e) {}
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) registrar.A).entrySet()) {
                String key = (String) entry.getKey();
                try {
                    // If building the options, initializing the app or requesting the token
                    // throws, the key is put into B with null and broadcastTokensIfComplete is
                    // called at once.
                    FirebaseOptions options = PanelBinding.firebaseOptions((RequiredFields) entry.getValue());
                    FirebaseMessaging messaging = FirebaseApp.initializeApp((Context) registrar.y, options, key)
                            .get(FirebaseMessaging.class);
                    ((MBSClient) registrar.x).pushManager.pendingTask = messaging.getToken().addOnCompleteListener(new DispatchCallback(7, registrar, key));
                } catch (Exception e) {
                    ((Map) registrar.B).put(key, null);
                    registrar.broadcastTokensIfComplete();
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        // Must run before any message arrives, since both message callbacks use broadcastManager.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent("ReceivePush");
        // text, messagetp and subject are always put, possibly as null. messageid is put only when
        // the key exists, so otherwise the intent has no such extra.
        intent.putExtra("text", (String) message.getData().getOrDefault("text", null));
        if (message.getData().containsKey("messageid"))
            intent.putExtra("messageid", (String) message.getData().getOrDefault("messageid", null));
        intent.putExtra("messagetp", (String) message.getData().getOrDefault("messagetp", null));
        intent.putExtra("subject", (String) message.getData().getOrDefault("subject", null));
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void onDeletedMessages() {
        broadcastManager.sendBroadcast(new Intent("PushMessagesDeleted"));
    }

    @Override
    public final void onNewToken(String token) {
        // A new token triggers a full resync, which deletes and re-creates the named apps for
        // every complete config.
        syncPushSubscriptions(getApplication(), getApplicationContext());
    }
}
