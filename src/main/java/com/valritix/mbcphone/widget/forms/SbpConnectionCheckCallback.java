/*
 * Connects an Sbp connection check controller to three callback sources: dialog results, fragment
 * results and activity results. Only dialog results depend on kind, which picks one of four static
 * handlers that take the controller as the first argument. Fragment results and activity results
 * each have a single handler, whatever the kind.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;

import dialog.DialogResultListener;

public final class SbpConnectionCheckCallback implements DialogResultListener, ActivityResultCallback, FragmentResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final SbpConnectionCheckController target;

    public SbpConnectionCheckCallback(SbpConnectionCheckController sbpConnectionCheckController, int kind) {
        this.kind = kind;
        this.target = sbpConnectionCheckController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                SbpConnectionCheckController.finishOnRequestFailed(this.target, bundle);
                return;
            case 1:
                SbpConnectionCheckController.allowSbpFromAwait(this.target, bundle);
                return;
            case 2:
                SbpConnectionCheckController.finishAfterInfoDialog(this.target, bundle);
                return;
            // Kind 3, and any value outside 0 to 2, shows the document preview.
            default:
                SbpConnectionCheckController.showDocumentPreviewFromDialog(this.target, bundle);
                return;
        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        // Both the request key and the bundle are passed on, so the controller can tell which
        // fragment result arrived.
        SbpConnectionCheckController.handleFastConnectSignal(this.target, str, bundle);
    }

    @Override
    public final void onActivityResult(Object obj) {
        // ActivityResultCallback is used raw here, so the result arrives as an Object and is cast
        // to ActivityResult. A launcher that produces any other type would make this cast throw
        // ClassCastException.
        SbpConnectionCheckController.catchLauncherResult(this.target, (ActivityResult) obj);
    }
}
