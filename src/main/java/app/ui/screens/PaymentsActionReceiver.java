/*
 * Reloads a payments list after an action by calling the presenter's postRefresh. Action type 0
 * reads an ActionScenario and proceeds only if DocumentActionHelper.canExecute allows it. Every
 * other type proceeds only when IS_OK is true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.signing.flow.ActionType;
import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.PaymentsListPresenter;

public final class PaymentsActionReceiver extends BroadcastReceiver {
    public final int actionType;
    public final PaymentsListPresenter presenter;

    public PaymentsActionReceiver(PaymentsListPresenter presenter, int type) {
        super();
        this.actionType = type;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        PaymentsListPresenter presenter = this.presenter;
        switch (actionType) {
            case 0:
                ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (!DocumentActionHelper.canExecute(scenario)) {
                    return;
                }
                // Only selection scenarios clear the current selection. Other executable scenarios
                // refresh but keep it.
                if (scenario.status == ActionType.SELECTION) {
                    presenter.selection.reset();
                }
                presenter.postRefresh();
                return;
            default:
                // A successful result always clears the selection before refreshing. A false or
                // missing IS_OK does nothing.
                if (intent.getExtras().getBoolean("IS_OK")) {
                    presenter.selection.reset();
                    presenter.postRefresh();
                    return;
                }
        }
    }
}
