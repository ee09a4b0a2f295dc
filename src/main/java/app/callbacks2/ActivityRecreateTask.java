package app.callbacks2;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.PushUiHelper;

import java.lang.reflect.Method;

/**
 * Runnable whose behaviour is chosen by kind: 0 recreates the activity, 1 and 2 show the push key
 * notice, any other value shows a toast about changed push settings.
 */
public final class ActivityRecreateTask implements Runnable {
    public final Activity activity;
    public final int kind;


    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    // Before API 28 the activity is relaunched through ActivityThread, falling back to a plain recreate.
                    boolean isApi26or27 = sdk == 26 || sdk == 27;
                    Method relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod;
                    // The reflective path needs a stop method in either signature, and on API 26
                    // and 27 also the relaunch method; otherwise it goes straight to a plain
                    // recreate.
                    if ((!isApi26or27 || relaunchMethod != null)
                            && (ActivityRecreator.performStopActivity2ParamsMethod != null
                            || ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                        try {
                            // Both the token and the activity thread must be non-null before the
                            // lifecycle callbacks are registered; a null either way falls through
                            // to a plain recreate.
                            Object token = ActivityRecreator.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateLifecycleCallbacks callbacks = new RecreateLifecycleCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = ActivityRecreator.mainHandler;
                                    // Posted before the recreate so that it runs on the main
                                    // handler after the relaunch request has been issued.
                                    handler.post(new androidx.appcompat.widget.j_2(callbacks, token, 2));
                                    try {
                                        if (!isApi26or27) {
                                            activity.recreate();
                                        } else {
                                            relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE,
                                                    null, null, Boolean.FALSE, Boolean.FALSE);
                                        }
                                    } finally {
                                        // Posted in finally so the second task is queued even when
                                        // the recreate or the reflective relaunch throws.
                                        handler.post(new androidx.appcompat.widget.j_2(application, callbacks, 3));
                                    }
                                    return;
                                }
                            }
                        } catch (Throwable e) {
                            // falls back to a plain recreate below
                        }
                    }
                    activity.recreate();
                }
                return;
            case 1:
                PushUiHelper.showPushKeyNotice((androidx.appcompat.app.n_2) activity);
                return;
            case 2:
                PushUiHelper.showPushKeyNotice((androidx.appcompat.app.n_2) activity);
                return;
            default:
                DialogHelper.showToast(activity, ResourceStrings.getString(activity, ResourceIds.pushSettingsSuccessfullyChanged));
                return;

        }
    }

    /**
     * Any kind outside 0 to 2 takes the toast branch.
     */
    public ActivityRecreateTask(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
