/*
 * Receives an ACTION_SEND share that carries a stream URI. It decides whether storage permissions
 * are needed to read the URI, and once access is possible it hands the URI to a DispatchRunnable
 * on a new thread. It then opens the main screen or the auth screen and finishes. Below API 29, a
 * failed probe open combined with an ungranted storage permission requests both permissions with
 * code 1. onRequestPermissionsResult then either continues the same way or shows a toast and
 * finishes. MBSClient.instance.initialized is set to true before each dispatch, and also when
 * there is no URI.
 */
package com.valritix.mbcphone.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.callbacks.ActivityCompatHelper;
import app.lifecycle.Constants2;
import app.resources.ResourceIds;
import app.tasks.DispatchRunnable;

import com.valritix.mbcphone.application.MBSClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareFileActivity extends StatusBarColorActivity {

    public Uri sharedUri;
    public boolean isStoragePermissionNeeded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is the content because this activity only routes the share and shows
        // nothing.
        View view = new View(this);
        setContentView(view);

        Intent currentIntent = getIntent();
        String intentAction = currentIntent.getAction();
        // For any action other than ACTION_SEND, isStoragePermissionNeeded stays false, so the
        // code goes straight to openTargetScreen.
        if (Intent.ACTION_SEND.equals(intentAction)) {
            this.sharedUri = (Uri) currentIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (this.sharedUri == null) {
                MBSClient.instance.initialized = true;
            } else {
                boolean permissionNeeded = false;
                // On API 29 and above no probe is made and permissionNeeded stays false.
                if (Build.VERSION.SDK_INT < 29) {
                    try {
                        // The stream is opened only to test whether it can be read, and it is
                        // closed again right away.
                        InputStream iStream = getContentResolver().openInputStream(this.sharedUri);
                        if (iStream != null) {
                            try {
                                iStream.close();
                            } catch (IOException e) {
                            }
                        }
                    } catch (FileNotFoundException e2) {
                        // Permissions are needed only when the open fails and the two check
                        // results do not sum to zero.
                        permissionNeeded = (0 + Constants2.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) + Constants2.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                this.isStoragePermissionNeeded = permissionNeeded;
                if (!this.isStoragePermissionNeeded) {
                    MBSClient.instance.initialized = true;
                    // The URI work runs on its own thread, so onCreate continues to
                    // openTargetScreen without waiting for it.
                    new Thread(new DispatchRunnable(20, getApplicationContext(), this.sharedUri)).start();
                }
            }
        }

        // When permissions are needed, no screen is opened here; onRequestPermissionsResult
        // decides what happens next.
        if (this.isStoragePermissionNeeded) {
            ActivityCompatHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            openTargetScreen();
        }
    }

    public final void openTargetScreen() {
        Intent intent;
        // When push is ready, the main screen opens. Otherwise the auth screen opens with NEW_TASK
        // and CLEAR_TASK, which are separate bits, so adding them equals OR-ing them and clears
        // the existing task.
        if (MBSClient.instance.isPushReady()) {
            intent = new Intent(this, MainScreenActivity.class);

        } else {
            intent = new Intent(this, AuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // This routing activity finishes in both cases.
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == 1) {
            this.isStoragePermissionNeeded = false;
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because of the
            // request order, and 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResult.length > 0 && grantResult[0] == 0) {
                MBSClient.instance.initialized = true;
                new Thread(new DispatchRunnable(20, getApplicationContext(), this.sharedUri)).start();
                openTargetScreen();
            } else {
                int storageCode = requestCode;
                // The in-app grant message is shown only when rationale can be shown for both
                // permissions; otherwise the message points the user to the app's settings.
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                String message = shouldShowRationale ? ResourceStrings.getFormattedString(this, ResourceIds.messageFileAccessDeniedNeedGrantPermissionsTmpl, ResourceStrings.getString(this, ResourceIds.app_name)) : ResourceStrings.getFormattedString(this, ResourceIds.messageFileAccessDeniedNeedGrantPermissionsInSettingsTmpl, ResourceStrings.getString(this, ResourceIds.app_name));
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // On denial the activity finishes without dispatching the URI or opening any
                // screen.
                finish();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }
}
