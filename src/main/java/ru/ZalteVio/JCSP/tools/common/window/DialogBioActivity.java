/*
 * Hosts the biometric dialog fragment in an activity and reports a result by local broadcast if
 * the activity is destroyed before the fragment ends the dialog itself. On creation it removes the
 * CSP notification. If CSPInternalConfig is not initiated, it only shows an interrupted-operation
 * message. Otherwise it builds CSPBio from the MESSAGE and MAX extras and puts it into the
 * emptyLayout container. onDestroy relies on dialogFragment being set only on that second path.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.ZalteVio.JCSP.CSPInternalConfig;
import ru.ZalteVio.JCSP.tools.common.window.id.IDialogId;
import ru.alrotia.ACSP.tools.common.CSPNotificationManager;
import com.valritix.mbcphone.akbars.R;

public class DialogBioActivity extends AppCompatActivity implements IDialogId, DialogConstants {
    /**
     * Comes from the MESSAGE extra; if the intent has no extras it stays null and CSPBio still
     * receives null.
     */
    private String message;
    /**
     * Comes from the MAX extra, or stays 0 when there are no extras.
     */
    private int max;
    /**
     * Stays null on the uninitialised-config path, so onDestroy sends no broadcast then.
     */
    private CSPDialog dialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        CSPNotificationManager.deleteCSPNotification(this, getSystemService(NotificationManager.class));

        /**
         * Случай, когда CSPInternalConfig не инициализирован
         */
        if (!CSPInternalConfig.isInitiated()) {
            message = getString(R.string.InterruptedCSPOperation);
            CSPMessage cspMessage = new CSPMessage(message, false, true);
            cspMessage.setCurrentVersion(4);
            cspMessage.show(getSupportFragmentManager(), "dialog");
            // Returning here skips creating dialogFragment, which keeps onDestroy from
            // broadcasting.
            return;
        }

        Bundle arguments = getIntent().getExtras();
        if (arguments != null){
            message = arguments.getString("MESSAGE");
            max = arguments.getInt("MAX");
        }
        dialogFragment = new CSPBio(max, message);
        dialogFragment.setCurrentVersion(4);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.emptyLayout, dialogFragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A broadcast goes out only when a CSPBio fragment was created and its callingEndDialog
        // flag is still false. RESULT 1 is the value sent in that case.
        if (dialogFragment != null)
            if (!dialogFragment.callingEndDialog) {
                // report the dialog result via local broadcast
                Intent endIntent = new Intent("REQ_DIALOG");
                endIntent.putExtra("RESULT", 1);
                LocalBroadcastManager.getInstance(this).sendBroadcast(endIntent);

            }
    }

}
