/*
 * Connects the activity result API to ActionScenarioController. Launching a scenario stores it on
 * the controller, clears the controller's request state and opens ActionFormActivity. The returned
 * result is marked as a finished scenario.
 */
package app.action;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

public final class ActionScenarioContract extends ActivityResultContract<ActionScenario, ActivityResult> {
    public final ActionScenarioController owner;

    public ActionScenarioContract(ActionScenarioController owner) {
        this.owner = owner;
    }

    @Override
    public Intent createIntent(Context context, ActionScenario input) {
        ActionScenario scenario = input;
        ActionScenarioController controller = owner;
        // Starting a new scenario clears the state of the previous request
        controller.scenario = scenario;
        controller.requestCode = 0;
        // With requestId null, postPendingResult and postErrors drop every response until
        // startScenario sets a new id.
        controller.requestId = null;
        controller.pendingResult = null;
        Intent intent = new Intent();
        intent.setClass(context, ActionFormActivity.class);
        return intent;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The extras are added to a copy of the intent, or to a new empty intent when none came
        // back. Every result therefore carries IS_ACTION_SCENARIO_FINISHED true, which
        // handleResult reads to pause the scenario.
        Intent intent_ = intent != null ? new Intent(intent) : new Intent();
        intent_.putExtra("IS_ACTION_SCENARIO_FINISHED", true);
        return new ActivityResult(resultCode, intent_);
    }
}
