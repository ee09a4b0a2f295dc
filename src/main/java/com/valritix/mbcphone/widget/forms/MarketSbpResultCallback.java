/*
 * Forwards an activity result to one of two static handlers in MarketSbpRequestActionsHandler,
 * passing along the ActionScenarioController and the further ActivityResultCallback given at
 * construction. The branch set in the constructor picks the handler, so one class serves two
 * result paths.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.action.ActionScenarioController;

public final class MarketSbpResultCallback implements ActivityResultCallback {

    public final int branch;
    public final ActionScenarioController launcher;
    public final ActivityResultCallback resultCallback;

    public MarketSbpResultCallback(ActionScenarioController actionScenarioController, ActivityResultCallback resultCallback, int branch) {
        this.branch = branch;
        this.launcher = actionScenarioController;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onActivityResult(Object object) {
        int branch = this.branch;
        ActionScenarioController launcher = this.launcher;
        ActivityResultCallback resultCallback = this.resultCallback;
        // The object is cast without a check, so a result that is not an ActivityResult throws
        // ClassCastException here.
        ActivityResult activityResult = (ActivityResult) object;
        // Branch 0 goes to handleDocumentResult; any other value goes to handleScenarioResult.
        switch (branch) {
            case 0:
                MarketSbpRequestActionsHandler.handleDocumentResult(launcher, resultCallback, activityResult);
                return;
            default:
                MarketSbpRequestActionsHandler.handleScenarioResult(launcher, resultCallback, activityResult);
                return;
        }
    }
}
