/*
 * Broadcast receiver that asks a list presenter to post a refresh when a broadcast reports a
 * successful outcome. The mode passed to the constructor is fixed and chooses which extra is
 * checked.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.ReferencePetitionsListPresenter;

public final class ScenarioReceiver extends BroadcastReceiver {

    public final int mode;
    public final ReferencePetitionsListPresenter presenter;

    public ScenarioReceiver(ReferencePetitionsListPresenter referencePetitionsListPresenter, int i) {
        this.mode = i;
        this.presenter = referencePetitionsListPresenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = this.mode;
        BaseListPresenter baseListPresenter = this.presenter;
        // Mode 0 reacts to an action scenario, any other mode to a plain success flag.
        switch (i) {
            case 0:
                // A refresh is posted only when DocumentActionHelper.canExecute accepts the
                // scenario; otherwise the broadcast is ignored.
                ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(actionScenario)) {
                    baseListPresenter.postRefresh();
                    return;
                }
                return;
            default:
                // getBoolean returns false when "IS_OK" is absent, so a broadcast without it
                // triggers no refresh.
                if (intent.getExtras().getBoolean("IS_OK")) {
                    baseListPresenter.postRefresh();
                    return;
                }
                return;
        }
    }
}
