/*
 * Decides whether SBP can be used by launching SbpConnectionCheckActivity for a result and passing
 * the outcome to a listener. The constructor registers the result launcher. setup stores the
 * listener and starts the check, and does so only on its first call. A result of RESULT_OK calls
 * onSbpAvailable; any other result calls onSbpUnavailable, which does nothing by default.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import com.valritix.mbcphone.activities.SbpConnectionCheckActivity;

import app.screens.BaseFragment;

public class SbpAvailablityController implements ActivityResultCallback<ActivityResult> {

    private final BaseFragment fragment;
    private SbpAvailablityListener listener;
    private final ActivityResultLauncher<Intent> connectionCheckLauncher;

    public SbpAvailablityController(BaseFragment fragment) {
        this.fragment = fragment;
        // Registration goes through registerForActivityResult, which AndroidX requires before the
        // fragment is started, so this controller has to be constructed early in the fragment's
        // life.
        connectionCheckLauncher =
                fragment.registerForActivityResult(new ConnectionCheckResultContract(), this);
        listener = null;
    }

    private void openConnectionCheckScreen() {
        final Intent intent = new Intent(fragment.getContext(), SbpConnectionCheckActivity.class);
        connectionCheckLauncher.launch(intent);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Cancel and every other non-OK code count as unavailable.
        if (result.getResultCode() == Activity.RESULT_OK) {
            listener.onSbpAvailable();
        } else {
            listener.onSbpUnavailable();
        }
    }

    public void setup(SbpAvailablityListener listener) {
        // Only the first call stores a listener and launches the check; later calls are ignored,
        // even if they pass a different listener.
        if (this.listener == null) {
            this.listener = listener;
            openConnectionCheckScreen();
        }
    }
    
    /**
     * Passes the intent through unchanged, replacing a null input or result intent with an empty
     * Intent.
     */
    public static class ConnectionCheckResultContract extends ActivityResultContract<Intent, ActivityResult> {
    private ConnectionCheckResultContract() {}

    @Override
    public Intent createIntent(Context context, Intent input) {
        if (input == null) {
            input = new Intent();
        }

        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        return new ActivityResult(resultCode, intent);
    }
}

@FunctionalInterface
    public interface SbpAvailablityListener {
        void onSbpAvailable();
        /**
         * Has an empty default so the listener can be a lambda that handles only success.
         */
        default void onSbpUnavailable() {
        }
    }
}
