package ru.ZalteVio.JCSP.tools.common.window;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.akbars.R;

/**
 * Base of the crypto provider's dialogs (message, PIN, reader choice, biometric entropy), each
 * shown by a dialog activity on the provider's request. A dialog ends through endDialog, which
 * answers the waiting provider with a "REQ_DIALOG" broadcast (RESULT 0 done, 1 cancelled) and
 * closes the activity; the activity answers 1 itself when it goes away otherwise.
 * <p>
 * Licence-expiry messages are shown at most once per TIMEOUT_LICENSE_EXPIRED seconds across all
 * dialogs: the time of the latest such message and of the latest one shown are kept under
 * TIME_LOCK.
 */
public abstract class CSPDialog extends DialogFragment {
    public static final Object TIME_LOCK = new Object();
    public static final int TIMEOUT_LICENSE_EXPIRED = 24 * 60 * 60;
    public static long lastExpiredLicenseAppearance;
    public static long startTime;

    /** -1 message, -2 biometric entropy, -3 reader choice; other values are PIN kinds. */
    public final int pinType;
    public final String userMessage;
    /** PIN length or entropy time, as the dialog kind uses it. */
    public final int max;
    public final boolean cancelEnabled;
    public boolean isExpiredLicenseMsg;
    /** Set once the dialog has answered the provider itself. */
    public volatile boolean callingEndDialog;
    public int currentVersion;

    public CSPDialog(int pinType, String message, int max, boolean cancelEnabled) {
        this.pinType = pinType;
        this.userMessage = message != null ? message : "";
        this.max = max;
        this.cancelEnabled = cancelEnabled;
        setCancelable(cancelEnabled);
    }

    /** Completes the dialog automatically where the provider asks for that. */
    public abstract void fill();

    /** Stops work the dialog still has running when it is torn down. */
    public void setFinished() {
    }

    public boolean ifMustBeShown() {
        return true;
    }

    public void setCurrentVersion(int version) {
        this.currentVersion = version;
    }

    public CharSequence getDialogTitle() {
        return getString(R.string.app_name);
    }

    /** Answers the provider with the result and closes the dialog and its activity. */
    public void endDialog(int result, Object data) {
        callingEndDialog = true;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent("REQ_DIALOG");
            intent.putExtra("RESULT", result);
            if (data instanceof byte[]) {
                intent.putExtra("DATA", (byte[]) data);
            } else if (data instanceof int[]) {
                intent.putExtra("DATA", (int[]) data);
            } else if (data != null) {
                intent.putExtra("DATA", data.toString());
            }
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
