/*
 * Serves one activity as its listener for activity results, confirm dialogs and plain dialog
 * results, with type choosing what a confirmation does. A plain dialog result always finishes the
 * activity. A RESULT_OK activity result is passed on as the activity's own result, with its data,
 * before finishing; other result codes leave the activity open. On confirm, type 1 opens the app's
 * market page, and declining finishes the activity. Type 3 opens the keys migration list. Any
 * other type launches ManagePushActivity for a result.
 */
package app.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import app.util.PushUiHelper;
import app.util.FormUtils;
import com.valritix.mbcphone.activities.ManagePushActivity;

import java.text.SimpleDateFormat;

public final class PcKeyDialogHandler implements ActivityResultCallback, ConfirmDialogListener, DialogResultListener {
    public final int type;
    public final AppCompatActivity activity;

    public PcKeyDialogHandler(AppCompatActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.activity.finish();
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            this.activity.setResult(Activity.RESULT_OK, activityResult.getData());
            this.activity.finish();
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        int type = this.type;
        AppCompatActivity activity = this.activity;
        switch (type) {
            case 1:
                if (confirmed) {
                    FormUtils.openMarketPage(activity, activity.getPackageName());
                    return;
                } else {
                    activity.finish();
                    return;
                }
            case 3:
                if (confirmed) {
                    FormUtils.openKeysMigrationList(activity);
                    return;
                }
                return;
            default:
                SimpleDateFormat simpleDateFormat = PushUiHelper.timeFormat;
                if (confirmed) {
                    Intent intent = new Intent(activity, ManagePushActivity.class);
                    // The incoming extras are copied so the push screen gets the same arguments; a
                    // null bundle is skipped.
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras != null) {
                        intent.putExtras(extras);
                    }
                    intent.putExtra("BindActionType", 5);
                    // Bind action type 5 and request code 45 identify this launch to
                    // ManagePushActivity and to the result that comes back.
                    activity.startActivityForResult(intent, 45);
                    return;
                }
                return;
        }
    }
}
