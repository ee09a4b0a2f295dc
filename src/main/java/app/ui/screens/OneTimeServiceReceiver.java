package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.OneTimeServiceListPresenter;

/**
 * Broadcast receiver that refreshes a one-time service list presenter after a related action. The
 * constructor's type decides how the broadcast is read. A non-zero type refreshes when the IS_OK
 * extra is true. Zero refreshes only when the ACTION_SCENARIO extra passes
 * DocumentActionHelper.canExecute.
 */
public final class OneTimeServiceReceiver extends BroadcastReceiver {
    public final int actionType;
    public final OneTimeServiceListPresenter presenter;

    public OneTimeServiceReceiver(OneTimeServiceListPresenter presenter, int type) {
        this.actionType = type;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int actionType = this.actionType;
        BaseListPresenter target =  this.presenter;
        if (actionType != 0) {
            // The intent must carry extras or getExtras() returns null and this throws
            // NullPointerException; an absent IS_OK reads as false, so no refresh.
            if (intent.getExtras().getBoolean("IS_OK")) {
                target.postRefresh();
            }
        } else {
            ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
            if (DocumentActionHelper.canExecute(scenario)) {
                target.postRefresh();
            }
        }
    }
}
