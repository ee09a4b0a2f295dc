/*
 * A Runnable that dispatches on an int type and gives its target, payload and flag fields a
 * different meaning for each type. Type 0 opens the fingerprint screen through the presenter's
 * router, and type 1 sets or clears a field's hint. Any other value updates the Firebase messaging
 * notification preference and the notification delegate, then completes the task source.
 */
package app.config;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;

import com.valritix.mbcphone.activities.AuthActivity;

import app.widget.field.FieldView;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignInBackgroundTask implements Runnable {

    public final int type;
    public final Object target;
    public final boolean flag;
    public final Object payload;

    /**
     * Shortcut for type 0: target is the presenter, payload is the text for the fingerprint
     * screen, and flag is shouldOpenCurrentIfExists.
     */
    public SignInBackgroundTask(final SignInPresenter presenter, final String text, final boolean shouldOpenCurrentIfExists) {
        type = 0;
        target = presenter;
        payload = text;
        flag = shouldOpenCurrentIfExists;
    }

    public SignInBackgroundTask(final int type, final Object target, final Object payload, final boolean flag) {
        this.type = type;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                final SignInPresenter presenter = (SignInPresenter) target;
                final String text = (String) payload;
                if (presenter.router != null) {
                    ((AuthActivity) presenter.router).showFingerprintScreen(text, flag, false);
                }
                break;

            case 1:
                final FieldView view = (FieldView) target;
                final String hint = (String) payload;
                // When flag is false the hint is cleared with null, whatever the payload holds.
                view.editText.setHint(flag ? hint : null);
                break;

            default:
                final Context context = (Context) target;
                final TaskCompletionSource callback = (TaskCompletionSource) payload;

                try {
                    // Preferences and the delegate change only when the calling uid matches this
                    // app's uid. Otherwise the branch only reads the package name.
                    if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                        Context appContext = context.getApplicationContext();
                        if (appContext == null) {
                            appContext = context;
                        }
                        SharedPreferences.Editor e = appContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit();
                        e.putBoolean("proxy_notification_initialized", true);
                        e.apply();
                        NotificationManager manager = context.getSystemService(NotificationManager.class);
                        // True hands notifications to the Google Play services package. False
                        // removes the delegate only if it is currently that package, so any other
                        // delegate is left untouched.
                        if (flag) {
                            manager.setNotificationDelegate("com.google.android.gms");
                        } else if ("com.google.android.gms".equals(manager.getNotificationDelegate())) {
                            manager.setNotificationDelegate(null);
                        }
                    } else {
                        context.getPackageName();
                    }
                } finally {
                    // This runs in finally, so the task source gets null whether the branch above
                    // finished or threw.
                    callback.setResult(null);
                }

                break;
        }
    }
}
