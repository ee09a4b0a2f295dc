/*
 * Refreshes an invoices list presenter when a broadcast reports an outcome that matters to it. A
 * receiver created with dataType 0 reads an ActionScenario from the extras and refreshes only if
 * DocumentActionHelper allows executing it; every other dataType refreshes when the IS_OK extra is
 * true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.InvoicesListPresenter;

public final class InvoicesListReceiver extends BroadcastReceiver {

    public final int dataType;
    public final InvoicesListPresenter presenter;

    public InvoicesListReceiver(InvoicesListPresenter presenter, int dataType) {
        super();
        this.dataType = dataType;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch(dataType) {
            case 0:
                ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(actionScenario)) {
                    presenter.postRefresh();
                }
                break;
            default:
                // A missing IS_OK extra reads as false, so no refresh follows.
                if (intent.getExtras().getBoolean("IS_OK")) {
                    presenter.postRefresh();
                }
                break;
        }
    }
}
