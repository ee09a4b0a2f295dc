/*
 * Runnable that performs one of three deferred UI actions on an activity, chosen by kind. It
 * recreates the activity, shows the push key notice, or shows a toast that push settings changed.
 */
package app.callbacks;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.PushUiHelper;

public final class ActivityRecreateTask implements Runnable {
    public final Activity activity;
    public final int kind;


    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // A finishing activity is skipped, so a screen that is already closing is not
                // rebuilt.
                if (!activity.isFinishing()) {
                    // Before API 28 the support library relaunches the activity through
                    // ActivityThread; from 28 on this is a plain recreate.
                    ActivityCompat.recreate(activity);
                }
                return;
            case 1:
                // Kinds 1 and 2 run the same call, and both require the activity to be an
                // AppCompatActivity or the cast throws.
                PushUiHelper.showPushKeyNotice((androidx.appcompat.app.AppCompatActivity) activity);
                return;
            case 2:
                PushUiHelper.showPushKeyNotice((androidx.appcompat.app.AppCompatActivity) activity);
                return;
            default:
                // Every kind other than 0, 1 and 2 lands here and shows the success toast.
                DialogHelper.showToast(activity, ResourceStrings.getString(activity, ResourceIds.pushSettingsSuccessfullyChanged));
                return;

        }
    }

    public ActivityRecreateTask(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
