/*
 * Handles dialog answers on the PC key registration screen through its presenter. In
 * onDialogResult, kind 2 acts only once the request state is FAILED or COMPLETE. On COMPLETE it
 * first sets RESULT_OK with the extras that PcKeysListFragment.handleImportResult reads, and in
 * both states it finishes; other kinds just finish. onConfirmDialogResult does the same for every
 * kind: confirming calls advanceStep, declining finishes the activity.
 */
package app.migration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;

public final class ResultFinishHandler implements ConfirmDialogListener, DialogResultListener {

    public final int kind;

    public final PcKeyRegisterPresenter activity;

    public ResultFinishHandler(PcKeyRegisterPresenter pcKeyRegisterActivity, int i) {
        this.kind = i;
        this.activity = pcKeyRegisterActivity;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 2:
                // In any other state the dialog result is ignored and the screen stays open.
                if (((PcKeyRegisterPresenter) this.activity).state == RequestState.FAILED ||
                        ((PcKeyRegisterPresenter) this.activity).state == RequestState.COMPLETE) {
                    // FAILED skips this block and finishes with no result set, which Android
                    // reports to the caller as RESULT_CANCELED.
                    if (((PcKeyRegisterPresenter) this.activity).state == RequestState.COMPLETE) {
                        Intent intent = new Intent();
                        intent.putExtra("PC_KEY_IMPORT_METHOD",
                                ((PcKeyRegisterPresenter) this.activity).importMethod);
                        intent.putExtra("PC_KEY_ID",
                                ((PcKeyRegisterPresenter) this.activity).key.userId);
                        intent.putExtra("IS_PC_KEY_REISSUE",
                                ((PcKeyRegisterPresenter) this.activity).isReissue);
                        // BankRecordID is added only when known; without it the keys list shows
                        // the act instruction text instead of opening the document.
                        if (((PcKeyRegisterPresenter) this.activity).bankRecordId != null) {
                            intent.putExtra("BankRecordID", ((PcKeyRegisterPresenter) this.activity).bankRecordId);
                        }
                        ((PcKeyRegisterPresenter) this.activity).activity.setResult(Activity.RESULT_OK, intent);
                    }
                    ((PcKeyRegisterPresenter) this.activity).activity.finish();
                    return;
                }
                return;
            default:
                this.activity.activity.finish();
                return;
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean z) {
        // Both branches are identical, so kind does not change the outcome here.
        switch (this.kind) {
            case 0:
                if (z) {
                    ((PcKeyRegisterPresenter) this.activity).advanceStep();
                    return;
                } else {
                    ((PcKeyRegisterPresenter) this.activity).activity.finish();
                    return;
                }
            default:
                if (z) {
                    ((PcKeyRegisterPresenter) this.activity).advanceStep();
                    return;
                } else {
                    ((PcKeyRegisterPresenter) this.activity).activity.finish();
                    return;
                }
        }
    }
}
