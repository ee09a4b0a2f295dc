/*
 * Registers one activity-result launcher at creation, pairing DictionaryPickerContract with a
 * CallbackDispatcher of kind 2 bound to this activity, and lets hosts start it with a Bundle
 * through launchActivityResult.
 */
package app.auth.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import app.callbacks.CallbackDispatcher;
import app.hosts.ActivityHost;
import app.base.FilterHost2;
import app.util.DictionaryPickerContract;

public abstract class ActivityResultBaseActivity extends StatusBarColorActivity implements ActivityHost, FilterHost2 {

    public ActivityResultLauncher activityResultLauncher;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // registerForActivityResult must run before the activity is started, which is why it sits
        // in onCreate; launchActivityResult relies on the launcher set here.
        if (!this.hasInitialized) {
            this.activityResultLauncher = this.registerForActivityResult(new DictionaryPickerContract(), new CallbackDispatcher(2, this));
        }
    }

    @Override
    public final void launchActivityResult(Bundle input) {
        this.activityResultLauncher.launch(input);
    }
}
