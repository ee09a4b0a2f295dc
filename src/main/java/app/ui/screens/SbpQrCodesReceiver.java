/*
 * Broadcast receiver that reloads an SBP QR codes list presenter after a related action by
 * applying its current filter again. The constructor's type decides how the broadcast is read. A
 * non-zero type reloads when IS_OK is true. Zero reloads only when the ACTION_SCENARIO extra
 * passes DocumentActionHelper.canExecute.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.SbpQRCodesListPresenter;

public final class SbpQrCodesReceiver extends BroadcastReceiver {
    public final int actionType;
    public final SbpQRCodesListPresenter presenter;

    public SbpQrCodesReceiver(SbpQRCodesListPresenter presenter, int type) {
        this.actionType = type;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int actionType = this.actionType;
        SbpQRCodesListPresenter target =  this.presenter;
        if (actionType != 0) {
            if (intent.getExtras().getBoolean("IS_OK")) {
                // The reload reuses the presenter's own filter field, so the list keeps its
                // current criteria; a broadcast without extras throws NullPointerException at
                // getExtras().
                target.applyFilter(target.filter);
            }
        } else {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            if (DocumentActionHelper.canExecute(scenario)) {
                target.applyFilter(target.filter);
            }
        }
    }
}
