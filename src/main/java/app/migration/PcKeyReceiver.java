/*
 * A broadcast receiver that updates a PCKeyFormController, with type choosing what it reads. Types
 * 0 and 1 take an ActionScenario from the ACTION_SCENARIO extra and apply it to the controller.
 * Any other type takes a ReissuePCKeyPetition from the Document extra, copies its status into the
 * key's petitionState and refreshes the controller's actions. A missing extras bundle, extra or
 * key info makes the broadcast a no-op.
 */
package app.migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritix.mbcphone.elbetor.keys.PCKeyFormController;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

public final class PcKeyReceiver extends BroadcastReceiver {
    public final int type;
    public final PCKeyFormController controller;

    public PcKeyReceiver(PCKeyFormController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ActionScenario actionScenario;
        int type = this.type;
        PCKeyFormController controller = this.controller;
        ReissuePCKeyPetition petition = null;
        switch (type) {
            case 0:
                // The untyped getParcelable is cast, so any other class stored under
                // ACTION_SCENARIO throws ClassCastException.
                actionScenario = intent.getExtras() == null ? null : (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (actionScenario != null) {
                    PCKeyFormController.applyScenarioResult(controller, actionScenario);
                    return;
                }
                return;
            case 1:
                actionScenario = intent.getExtras() == null ? null : (ActionScenario) intent.getExtras().getParcelable("ACTION_SCENARIO");
                if (actionScenario != null) {
                    PCKeyFormController.applyScenarioResult(controller, actionScenario);
                    return;
                }
                return;
            default:
                if (intent.getExtras() != null) {
                    petition = (ReissuePCKeyPetition) intent.getExtras().getParcelable("Document");
                }
                if (petition != null) {
                    PcKeyInfo pcKeyInfo = controller.keyInfo;
                    if (pcKeyInfo != null) {
                        // The state is stored before updateActions, so the refresh runs with the
                        // new value already in keyInfo.
                        pcKeyInfo.petitionState = petition.status;
                        controller.updateActions();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
