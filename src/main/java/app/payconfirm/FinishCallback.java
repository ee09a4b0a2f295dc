/*
 * Closes the activity of the owning TransactionConfirmPresenter when a dialog returns, in the way
 * its mode selects. Mode 0 sets RESULT_OK and finishes. Mode 1 acts only once the owner's state is
 * FAILED, CONFIRMED or DECLINED; it finishes with RESULT_OK unless the state is FAILED, and
 * otherwise leaves the screen open. Any other mode finishes without setting a result.
 */
package app.payconfirm;

import android.app.Activity;
import android.os.Bundle;

import dialog.DialogResultListener;

public final class FinishCallback implements DialogResultListener {
    public final int mode;
    public final TransactionConfirmPresenter owner;

    public FinishCallback(TransactionConfirmPresenter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDialogResult(Bundle args) {
        switch (mode){
            case 0:
                TransactionConfirmPresenter owner = this.owner;
                Activity activity2 = owner.activity;
                activity2.setResult(Activity.RESULT_OK);
                activity2.finish();
                break;
            case 1:
                owner = this.owner;
                if (owner.state == FixerState.FAILED || owner.state == FixerState.CONFIRMED || owner.state == FixerState.DECLINED) {
                    if (owner.state != FixerState.FAILED) {
                        owner.activity.setResult(Activity.RESULT_OK);
                    }
                    owner.activity.finish();
                }
                break;
            default:
                this.owner.activity.finish();

        }
    }
}
