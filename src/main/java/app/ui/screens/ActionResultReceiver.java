/*
 * Asks the SearchPresenter to refresh after a document action ends, judging the broadcast by the
 * mode chosen at construction. Mode 0 reads an ActionScenario parcel under "ACTION_SCENARIO" and
 * refreshes only when DocumentActionHelper.canExecute accepts it. Any other mode refreshes only
 * when the "IS_OK" extra is true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.SearchPresenter;

public final class ActionResultReceiver extends BroadcastReceiver {
    public final int receiverMode;
    public final SearchPresenter searchPresenter;

    public ActionResultReceiver(SearchPresenter presenter, int mode) {
        this.receiverMode = mode;
        this.searchPresenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.receiverMode) {
            case 0:
                ActionScenario scenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                this.searchPresenter.getClass();
                if (DocumentActionHelper.canExecute(scenario)) {
                    this.searchPresenter.postRefresh();
                    return;
                }
                return;
            default:
                // getBoolean returns false for a missing key, so a broadcast without IS_OK causes
                // no refresh.
                if (intent.getExtras().getBoolean("IS_OK")) {
                    this.searchPresenter.postRefresh();
                    return;
                }
                return;
        }
    }
}
