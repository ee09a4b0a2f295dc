/*
 * Routes an activity-result callback back to its KeysListFragment owner, with the mode fixed at
 * construction. Mode 0 treats the result as a Boolean permission answer. Any other mode treats it
 * as an ActivityResult and reacts only to RESULT_OK.
 */
package app.payconfirm;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.util.DialogHelper;

public final class ActivityResultAdapter implements ActivityResultCallback {

    public final int mode;
    public final KeysListFragment owner;

    public ActivityResultAdapter(KeysListFragment owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object arg1) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) arg1;
                this.owner.getClass();
                // Granted opens the confirm screen with a null argument. Denied shows the
                // pctransactionScanQrCodeNeedCameraPermissionMessage string in an info dialog on
                // the owner's activity.
                if (bool) {
                    this.owner.openConfirmScreen(null);
                    return;
                } else {
                    DialogHelper.showInfo((AppCompatActivity) ((Fragment) this.owner.fragment).requireActivity(), ResourceStrings.getString(MBSClient.instance,
                            ResourceIds.pctransactionScanQrCodeNeedCameraPermissionMessage));
                    return;
                }
            default:
                ActivityResult result = (ActivityResult) arg1;
                this.owner.getClass();
                // Any other result code, such as a cancel, is ignored and nothing is refreshed.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    this.owner.refresh2();
                    return;
                }
                return;
        }
    }
}
