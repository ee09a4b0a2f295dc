package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.resources.LayoutIds;

/**
 * Opened by a tap on a push notification that the system showed. It hands the push's data to the
 * app as an incoming push, starts the app if it was not running, and closes itself.
 */
public class ReceivePushActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.receive_push_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same broadcast FCMInteractionService sends for a push received in the foreground.
            Intent push = new Intent("ReceivePush");
            push.putExtras(extras);
            LocalBroadcastManager.getInstance(this).sendBroadcast(push);
        }
        if (isTaskRoot()) {
            startActivity(new Intent(this, AuthActivity.class));
        }
        new Handler(Looper.getMainLooper()).post(new app.util.KindRunnable(4, this));
    }
}
