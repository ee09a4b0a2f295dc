/*
 * Shows one CSP dialog fragment, picked from the launching intent's extras, and reports its
 * outcome through a local "REQ_DIALOG" broadcast. If CSPInternalConfig is not initiated, an
 * interruption message is shown instead. Otherwise PIN_TYPE and FUN_RESULT choose a
 * reader-selection dialog, a plain message, a no-free-space message or a PIN dialog. A fragment
 * that says it need not be shown makes the activity broadcast RESULT 0 and finish; onDestroy
 * broadcasts RESULT 1 unless the fragment has set callingEndDialog.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ru.ZalteVio.JCSP.CSPInternalConfig;
import ru.ZalteVio.JCSP.tools.common.window.id.IDialogId;
import ru.alrotia.ACSP.tools.common.CSPNotificationManager;
import com.valritix.mbcphone.akbars.R;

public class DialogActivity extends AppCompatActivity implements IDialogId, DialogConstants {
    private boolean cancelEnabled;
    private CSPDialog dialogFragment;
    private long fun_result;
    private String header;
    private int max;
    private String message;
    private byte[] messageBin;
    private int pinType;
    private String text;
    private String text_for_empty;
    private List<ReaderInfo> readerInfo = new LinkedList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dialog);
        CSPNotificationManager.deleteCSPNotification(this, getSystemService(NotificationManager.class));
        if (!CSPInternalConfig.isInitiated()) {
            this.message = getString(R.string.InterruptedCSPOperation);
            this.dialogFragment = new CSPMessage(this.message, false, true);
        } else {
            Bundle extras = getIntent().getExtras();
            // Without extras every field keeps its default, so pinType and fun_result are 0 and
            // the final branch builds a CSPPin with max 0 and a null messageBin.
            if (extras != null) {
                this.pinType = extras.getInt("PIN_TYPE");
                this.message = extras.getString("MESSAGE");
                this.messageBin = extras.getByteArray("MESSAGE_BIN");
                this.max = extras.getInt("MAX");
                this.cancelEnabled = extras.getBoolean("CANCEL_ENABLED");
                this.fun_result = extras.getLong("FUN_RESULT");
                this.header = extras.getString("HEADER");
                this.text = extras.getString("TEXT");
                this.text_for_empty = extras.getString("TEXT_FOR_EMPTY");
                this.readerInfo = extras.getParcelableArrayList("READER_INFO");
            }
            int pinType = this.pinType;
            // The pinType checks come before the fun_result check, so a caller passing pinType -1
            // gets the plain message even when FUN_RESULT holds the no-space code.
            if (pinType == -3) {
                this.dialogFragment = new CSPSelectReader(this.header, this.text, this.text_for_empty, this.readerInfo, this.max);
            } else if (pinType == -1) {
                this.dialogFragment = new CSPMessage(this.message, this.cancelEnabled);
            } else if (this.fun_result == -2146893789L) {
                // 0x80090023: no room left for the key container
                this.dialogFragment = new CSPMessage(getString(R.string.NoFreeSpace), true, false);
            } else {
                this.dialogFragment = new CSPPin(this.pinType, this.max, this.messageBin, this.fun_result);
            }
            // Sends RESULT 0 before finishing so the listener is not left waiting for a dialog
            // that never opens.
            if (!this.dialogFragment.ifMustBeShown()) {
                Intent intent = new Intent("REQ_DIALOG");
                intent.putExtra("RESULT", 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
                return;
            }
        }
        // Also reached on the uninitiated path, which skips the ifMustBeShown check.
        this.dialogFragment.setCurrentVersion(4);
        this.dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CSPDialog dialog = this.dialogFragment;
        // The RESULT 1 broadcast is sent only when a fragment was built and has not set
        // callingEndDialog.
        if (dialog == null || dialog.callingEndDialog) {
            return;
        }
        Intent intent = new Intent("REQ_DIALOG");
        intent.putExtra("RESULT", 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
