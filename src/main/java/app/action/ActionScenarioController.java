/*
 * Runs action scenarios for the client. startScenario sends a request tagged with a fresh unique
 * id. postPendingResult or postErrors turn a response with that same id into pendingResult and
 * announce it with a "PendingWorkResult" local broadcast, and responses with any other id are
 * dropped. ActionScenarioContract opens ActionFormActivity and clears the request state. Its
 * result comes back through onActivityResult into handleResult, which records a
 * "DocumentFormClosed" intent and pauses the scenario. On every activity resume, follow-up work is
 * posted to the main thread.
 */
package app.action;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.confirm.ConfirmationRegistry;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.signing.flow.AuthResult;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.action.model.ActionScenario;

import java.util.ArrayList;

public final class ActionScenarioController extends FormUtils implements ActivityResultCallback, Application.ActivityLifecycleCallbacks {
    public final MBSClient client;
    /**
     * handleResult sets this when a document form has finished. It holds every extra of the result
     * plus IS_OK.
     */
    public Intent documentClosedIntent;
    public final LocalBroadcastManager broadcastManager;
    public final ActionScenarioContract contract;
    public final ActivityResultContracts.StartActivityForResult launcher;
    public ConfirmationRegistry confirmationRegistry;

    public final Handler handler;

    /**
     * scenario and pendingResult are volatile, so a write made on one thread is seen by other
     * threads without locking.
     */
    public volatile ActionScenario scenario;
    public int requestCode;
    /**
     * This only matches ids built in startScenario. After a reset it is null, so every posted
     * response is ignored.
     */
    public String requestId;
    public volatile AuthResult pendingResult;

    public ActionScenarioController(MBSClient client) {
        this.client = client;
        broadcastManager = LocalBroadcastManager.getInstance(this.client);
        contract = new ActionScenarioContract(this);
        launcher = new ActivityResultContracts.StartActivityForResult();
        // The handler is bound to the main looper, so posted tasks run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Success path: intentExtra must not be null, because equals is called on it. The broadcast
     * has no extras, so receivers read the outcome and the copied requestCode from pendingResult.
     */
    public final void postPendingResult(Object result, String intentExtra) {
        if (!intentExtra.equals(requestId))
            return;

        pendingResult = new AuthResult(requestCode, true, result, null);
        Intent intent = new Intent("PendingWorkResult");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Same id check as for success; an expired session (S103) is not posted, as the session
     * handler already ends it.
     */
    public final void postErrors(String intentExtra, ArrayList errors) {
        if (!intentExtra.equals(requestId))
            return;

        String errorCode = DocumentUtils2.joinErrorMessages(errors);
        String errorText = DocumentUtils2.joinErrorTexts(errors);
        if (client.service.handleSessionExpired(errorCode, errorText))
            return;

        // Failure details travel in this bundle under ErrorCode and Errors, with a null payload
        // and success set to false.
        Bundle bundle = FragmentStringUtils.bundleOfPairs(
                "ErrorCode", errorCode,
                "Errors", errorText);

        pendingResult = new AuthResult(requestCode, false, null, bundle);
        Intent intent = new Intent("PendingWorkResult");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Results with no data or no extras are ignored. The two flags are checked independently
     * because one result may carry both of them.
     */
    public final void handleResult(ActivityResult result) {
        Intent data = result.getData();
        if (data == null || data.getExtras() == null)
            return;

        boolean needFinish = result.getData().getExtras().getBoolean("IS_DOCUMENT_FORM_FINISHED");
        if (needFinish) {
            documentClosedIntent = new Intent("DocumentFormClosed");
            documentClosedIntent.putExtras(result.getData());
            documentClosedIntent.putExtra("IS_OK", result.getResultCode() == Activity.RESULT_OK);
        }

        needFinish = result.getData().getExtras().getBoolean("IS_ACTION_SCENARIO_FINISHED");
        // A scenario is paused only once. A missing scenario or one that is already paused is left
        // unchanged.
        if (!needFinish || scenario == null || scenario.paused)
            return;

        scenario.paused = true;
    }

    public final void startScenario(String requestId, int requestCode, Bundle extras) {
        this.requestCode = 0;
        this.requestId = null;
        pendingResult = null;

        this.requestCode = requestCode;
        // The given id gets a random UUID appended, so a late response to an earlier request with
        // the same base id no longer matches.
        this.requestId = DocumentActionHelper.appendRandomUuid(requestId);

        MBSClient client = this.client;
        BankData bankData = (BankData) client.pushController.bankData;
        Bundle extras2 = new Bundle();

        extras2.putBoolean("IS_FROM_ACTION_MANAGER", true);
        // putAll runs after the flag is set, so a caller's extras can override
        // IS_FROM_ACTION_MANAGER.
        extras2.putAll(extras);

        client.pushController.startRequest(null, this.requestId, bankData, this.requestCode, extras2);
    }

    @Override
    public final void onActivityResult(Object result) {
        handleResult((ActivityResult) result);
    }

    /**
     * The scenario's follow-up (the "ActionResult" broadcast, a pending "DocumentFormClosed", the
     * reopened preview) runs in the activity the user returns to.
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        // Posting to the main-looper handler defers this work until the current lifecycle callback
        // has returned.
        handler.post(new app.tasks.DispatchRunnable(21, this, activity));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public final void onActivityStarted(Activity activity) { }

    @Override
    public final void onActivityPaused(Activity activity) { }

    @Override
    public final void onActivityStopped(Activity activity) { }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public final void onActivityDestroyed(Activity activity) { }
}
