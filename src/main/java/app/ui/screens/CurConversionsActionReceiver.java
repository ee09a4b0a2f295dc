/*
 * Reloads a currency conversions list after an action by reapplying the presenter's current
 * filter. Action type 0 expects an ActionScenario under ACTION_SCENARIO and acts only when
 * DocumentActionHelper.canExecute accepts it. Every other type acts only when the IS_OK extra is
 * true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.CurConversionsListPresenter;

public final class CurConversionsActionReceiver extends BroadcastReceiver {
    public final int actionType;
    public final CurConversionsListPresenter presenter;

    public CurConversionsActionReceiver(CurConversionsListPresenter presenter, int type) {
        super();
        this.actionType = type;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CurConversionsListPresenter presenter;
        // Both branches pass presenter.filter back unchanged, so the list reloads with the same
        // criteria. A missing IS_OK key reads as false, and the broadcast is then ignored.
        switch (actionType) {
            case 0:
                ActionScenario scenario = intent.getExtras().getParcelable("ACTION_SCENARIO");
                presenter = this.presenter;
                if (!DocumentActionHelper.canExecute(scenario)) {
                    return;
                }
                presenter.applyFilter(presenter.filter);
                return;
            default:
                Bundle bundle = intent.getExtras();
                presenter = this.presenter;
                if (!bundle.getBoolean("IS_OK")) {
                    return;
                }
                presenter.applyFilter(presenter.filter);
                return;
        }
    }
}
