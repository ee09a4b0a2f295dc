/*
 * Receives the result broadcast of a credit action for a CreditProductsListPresenter. With type 0
 * it refreshes the presenter when the IS_OK extra is true. With any other type it reads the
 * ActionScenario extra, refreshes when DocumentActionHelper allows the scenario, and for a
 * confirmed REMOVE_ALL_SIGNS on a CreditApplication whose reply status is 60 it opens the
 * document's edit form through the presenter's productsLoader.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.document.actions.DocumentActionHelper;
import app.signing.flow.ActionType2;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.CreditProductsListPresenter;

public final class CreditActionReceiver extends BroadcastReceiver {
    public final CreditProductsListPresenter presenter;
    public final int type;

    public CreditActionReceiver(CreditProductsListPresenter presenter, int type) {
        super();
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final int i = this.type;
        final CreditProductsListPresenter scope = this.presenter;
        switch (i) {
            case 0:
                // Missing IS_OK reads as false, so no refresh happens.
                if (intent.getExtras().getBoolean("IS_OK")) {
                    scope.postRefresh();
                }
                break;

            default:
                final ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(actionScenario)) {
                    scope.postRefresh();
                }

                // All three conditions are required: the scenario is confirmed, its id is
                // CreditApplication and its name is REMOVE_ALL_SIGNS.
                final boolean isCreditPetition = "CreditApplication".equals(actionScenario.scenarioId);
                final boolean isRemoveSignsAction = "REMOVE_ALL_SIGNS".equals(actionScenario.scenarioName);
                if (actionScenario.confirmed && isCreditPetition && isRemoveSignsAction) {
                    // The reply is stored in the scenario extras under the REMOVE_ALL_SIGNS action
                    // name.
                    final Bundle response = actionScenario.extras.getBundle(ActionType2.REMOVE_ALL_SIGNS.toString());
                    final int status = response.getInt("Status");
                    if (status == 60) {
                        // The status from the reply is written to the document before it is handed
                        // on, so the edit form opens with the updated status.
                        actionScenario.document.setStatus(status);
                        final BaseDocument newDocument = actionScenario.document;
                        final CreditPetitionHandler actionsHandler = scope.productsLoader;
                        actionsHandler.setDocument(newDocument);
                        actionsHandler.openEditForm();
                    }
                }
                break;
        }
    }
}
