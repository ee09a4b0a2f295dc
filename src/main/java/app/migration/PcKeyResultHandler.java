/*
 * Handles the results of the four launchers that PcKeysListFragment registers, one instance per
 * launcher. Kind 0 is the camera permission request, 1 the key registration screen, 2 the key form
 * screen, and any other value the migration list. Each case either starts a registration, handles
 * an import result or refreshes the list.
 */
package app.migration;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.util.DialogHelper;

/**
 * Receives the results of the launchers registered by {@link PcKeysListFragment};
 * {@code kind} tells which launcher the result belongs to.
 */
public final class PcKeyResultHandler implements ActivityResultCallback {

    public final int kind;

    public final PcKeysListFragment listFragment;

    public PcKeyResultHandler(PcKeysListFragment listFragment, int kind) {
        this.kind = kind;
        this.listFragment = listFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                // camera permission request
                Boolean granted = (Boolean) obj;
                // A granted permission goes straight to startRegistration, skipping startImport so
                // the permission is not asked for again.
                if (granted) {
                    this.listFragment.startRegistration(ImportMethod.SCAN_QR_CODE);
                } else {
                    String message = ResourceStrings.getString(MBSClient.instance,
                            ResourceIds.registerPckeyNeedCameraPermissionMessage);
                    DialogHelper.showInfo(
                            (AppCompatActivity) ((Fragment) this.listFragment.fragment).requireActivity(), message);
                }
                return;
            }
            case 1: {
                // key registration screen
                ActivityResult result = (ActivityResult) obj;
                // A result other than RESULT_OK does nothing, not even a refresh;
                // handleImportResult is what reloads the list.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // Missing data passes null, which handleImportResult treats as a QR import and
                    // only refreshes.
                    this.listFragment.handleImportResult(data != null ? data.getExtras() : null);
                }
                return;
            }
            case 2: {
                // key form screen
                ActivityResult result = (ActivityResult) obj;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    // Only a reissue reported by the form runs the import handling; other OK
                    // results only refresh.
                    if (data != null && data.getExtras().getBoolean("IS_PC_KEY_REISSUE", false)) {
                        this.listFragment.handleImportResult(data.getExtras());
                    }
                }
                // Runs for every result code, including a cancel.
                this.listFragment.refresh2();
                return;
            }
            default:
                // keys migration list
                this.listFragment.refresh2();
                return;
        }
    }
}
