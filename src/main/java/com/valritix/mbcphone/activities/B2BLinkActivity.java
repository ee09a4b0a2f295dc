/*
 * Handles an incoming link: a VIEW intent's URI is stored as the pending payment URL. The activity
 * then opens the main screen if the client reports push ready, or the auth screen otherwise, and
 * finishes itself.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.application.MBSClient;

import app.auth.ui.StatusBarColorActivity;

public class B2BLinkActivity extends StatusBarColorActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View view = new View(this);
        setContentView(view);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Other actions, or a missing data URI, leave any earlier pending URL unchanged.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String uri = data.toString();
            MBSClient.instance.pendingPaymentUrl = uri;
        }
        Intent targetIntent;
        MBSClient client = MBSClient.instance;
        if (client.isPushReady()) {
            targetIntent = new Intent(this, MainScreenActivity.class);
        } else {
            targetIntent = new Intent(this, AuthActivity.class);
            targetIntent.setFlags(268468224);
        }
        startActivity(targetIntent);
        // Finishing keeps this blank trampoline off the back stack.
        finish();
    }
}
