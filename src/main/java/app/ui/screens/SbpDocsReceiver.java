/*
 * Reacts to broadcasts for the SBP document list, with actionCode choosing the handling. Code 0
 * reloads with the current filter state when the received ActionScenario can execute, first
 * clearing the selection if the scenario's status is SELECTION. Any other code clears the
 * selection and reloads only when the IS_OK extra is true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;
import app.signing.flow.ActionType;

public final class SbpDocsReceiver extends BroadcastReceiver {
    public final int actionCode;
    public final SbpDocsListPresenter presenter;

    public SbpDocsReceiver(SbpDocsListPresenter sbpDocsListPresenter, int i) {
        this.actionCode = i;
        this.presenter = sbpDocsListPresenter;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.actionCode) {
            case 0:
                ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(actionScenario)) {
                    if (actionScenario.status == ActionType.SELECTION) {
                        // The selection is cleared before the reload, so items from a finished
                        // selection action do not stay selected.
                        this.presenter.selection.reset();
                    }
                    this.presenter.applyFilter(this.presenter.filterState);
                }
                return;
            default:
                if (intent.getExtras().getBoolean("IS_OK")) {
                    this.presenter.selection.reset();
                    this.presenter.applyFilter(this.presenter.filterState);
                    return;
                }
                return;
        }
    }
}
