/*
 * Reacts to broadcasts for the my-documents list, with actionCode choosing the handling. Code 0
 * reads an ActionScenario: it reloads the list with the current filter when the scenario can
 * execute. Then, for a confirmed REMOVE_ALL_SIGNS on a CreditApplication whose result bundle has
 * Status 60, it opens the document's form in EDIT mode through the presenter's launcher. Any other
 * code reloads only when the IS_OK extra is true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.MyDocsListPresenter;
import app.signing.flow.ActionType2;

public final class MyDocsReceiver extends BroadcastReceiver {
    public final int actionCode;
    public final MyDocsListPresenter presenter;

    public MyDocsReceiver(MyDocsListPresenter mydocsListPresenter, int i) {
        this.actionCode = i;
        this.presenter = mydocsListPresenter;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.actionCode) {
            case 0:
                ActionScenario actionScenario = (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (DocumentActionHelper.canExecute(actionScenario)) {
                    // The reload happens before the follow-up check and does not depend on it.
                    this.presenter.applyFilter(this.presenter.filter);
                }
                // scenarioId serves as the document type, both for the CreditApplication check and
                // for choosing the form class.
                String documentType = actionScenario.scenarioId;
                boolean z = "CreditApplication".equals(documentType);
                boolean equals = "REMOVE_ALL_SIGNS".equals(actionScenario.scenarioName);
                // All four conditions must hold. The result bundle is stored under the
                // REMOVE_ALL_SIGNS action name in the scenario's extras.
                if (actionScenario.confirmed && z && equals && actionScenario.extras.getBundle(ActionType2.REMOVE_ALL_SIGNS.toString()).getInt("Status") == 60) {
                    String bankRecordId = actionScenario.document.bankRecordId;
                    Intent intent2 = new Intent(this.presenter.fragment.getActivity(), DocumentActionHelper.getFormActivityClass(documentType));
                    intent2.putExtra("ActionID", "EDIT");
                    intent2.putExtra("DocumentType", documentType);
                    intent2.putExtra("BankRecordID", bankRecordId);
                    // The presenter's result launcher is used so its result handling runs when the
                    // form closes.
                    this.presenter.resultLauncher.launch(intent2);
                    return;
                }
                return;
            default:
                if (intent.getExtras().getBoolean("IS_OK")) {
                    this.presenter.applyFilter(this.presenter.filter);
                    return;
                }
                return;
        }
    }
}
