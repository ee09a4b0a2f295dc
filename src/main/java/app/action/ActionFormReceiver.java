/*
 * Passes a broadcast on to an ActionFormController, with the int given at construction choosing
 * which controller call runs.
 */
package app.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valritix.mbcphone.widget.action.ActionFormController;

public final class ActionFormReceiver extends BroadcastReceiver {
    public final ActionFormController controller;
    public final int type;

    public ActionFormReceiver(ActionFormController controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = this.type;
        ActionFormController controller = this.controller;
        // Type 0 hands over the pending result. Any other value, for example 1, finishes the
        // action with true.
        switch (type) {
            case 0:
                controller.deliverPendingResult();
                break;
            default:
                controller.finishAction(true);
                break;
        }
    }
}
