package app.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens after start-up. When the system brings a screen back in a process
 * that was killed meanwhile, the app's state (session, loaded data) is gone: such a screen sets
 * {@link #hasInitialized}, builds nothing, closes and the app starts over at its launcher.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Whether a screen was already created in this process. */
    private static boolean processHasScreens;

    /** True on a screen restored into a new process; its subclasses and fragments skip their setup. */
    public boolean hasInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !processHasScreens) {
            hasInitialized = true;
            Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (restart != null) {
                restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(restart);
            }
            finish();
            return;
        }
        processHasScreens = true;
    }
}
