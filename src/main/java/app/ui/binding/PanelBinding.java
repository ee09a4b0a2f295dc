package app.ui.binding;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;

import app.action.ActionScenarioController;
import app.model.DocAction;
import app.ui.actions.MultiActionHandler;
import app.ui.screens.ListOption;
import app.validation.RequiredFields;

import app.keys.ProjectionHost;
import request.RequestResult;
import rennetia.error.ActionExecutor;
import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.CallbackRunnable2;
import tech.brisavik.sdk.core.ErrorDispatchRunnable;
import tech.brisavik.sdk.core.ListDeliveryRunnable;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResponseStatus;
import tech.brisavik.sdk.core.ResultCallbackRunnable;
import tech.brisavik.sdk.core.ResultListener;
import tech.brisavik.sdk.core.ResultListener2;
import tech.brisavik.sdk.core.RunnableAction;
import tech.brisavik.sdk.core.ThreadTagHolder;

/**
 * Five slots x to B; kind picks their meaning. For the screen and row kinds (2 to 10) they are
 * the views of one layout in layout order, x being its root. Kind 19 carries a PC SDK call
 * (x user, y user id, z credentials, A callback, B the executor that runs it). Built from the
 * application, it registers the push projects: A maps each push kind ("UsualPush", "PCPush") to
 * its project settings and B collects the token each project returns.
 */
public final class PanelBinding implements ResultListener2, ResultListener {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;

    /**
     * The trailing int is always 0 at the call sites.
     */
    public PanelBinding(Object x, Object y, Object z, Object a, Object b, int kind, int unused) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = a;
        this.B = b;
    }

    public PanelBinding(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        if (kind == 19) {
            // Called as (executor, user, user id, credentials, callback).
            this.B = first;
            this.x = second;
            this.y = third;
            this.z = fourth;
            this.A = fifth;
        } else {
            this.x = first;
            this.y = second;
            this.z = third;
            this.A = fourth;
            this.B = fifth;
        }
    }

    /**
     * Keeps the fragment whose selection bar animates.
     */
    public PanelBinding(Object fragment) {
        this.kind = 0;
        this.x = fragment;
        // B runs the chosen action over the selection (see offerActions()); it is registered while the
        // fragment is still being created, as registerForActivityResult requires.
        ActionScenarioController scenarios = MBSClient.instance.attachmentManager;
        this.B = ((Fragment) fragment).registerForActivityResult(scenarios.contract, scenarios);
    }

    /**
     * Offers the actions A allowed for the selected documents (y their ids, z their type); the
     * chosen one goes to MultiActionHandler.accept, which launches it through B. Nothing is shown
     * without actions or once the fragment is detached.
     */
    public void offerActions() {
        Fragment fragment = (Fragment) x;
        List actions = (List) A;
        if (actions == null || actions.isEmpty() || fragment.getActivity() == null) {
            return;
        }
        ArrayList options = new ArrayList();
        for (Object action : actions) {
            options.add(new ListOption(action.toString(), ((DocAction) action).actionName));
        }
        ActionsDialog dialog = new ActionsDialog(fragment.getActivity(), options, 0);
        dialog.listener = new MultiActionHandler(0, this)::accept;
        dialog.show();
    }

    /**
     * Push registration for the application x, using context y.
     */
    public PanelBinding(Object application, Context context) {
        this.kind = 1;
        this.x = application;
        this.y = context;
    }

    /**
     * The Firebase project settings of one push kind: application id, API key, project id and
     * sender id.
     */
    public static FirebaseOptions firebaseOptions(RequiredFields fields) {
        return new FirebaseOptions.Builder()
                .setApplicationId(fields.first)
                .setApiKey(fields.second)
                .setProjectId(fields.third)
                .setGcmSenderId(fields.fourth)
                .build();
    }

    /**
     * Once every push project has answered, the tokens (null for a failed one) go out in one
     * local broadcast, keyed by push kind.
     */
    public void broadcastTokensIfComplete() {
        Map tokens = (Map) B;
        if (tokens.size() < ((Map) A).size()) {
            return;
        }
        Intent intent = new Intent("PushTokensReceived");
        for (Object key : tokens.keySet()) {
            intent.putExtra((String) key, (String) tokens.get(key));
        }
        LocalBroadcastManager.getInstance((Context) y).sendBroadcast(intent);
    }
    /** Kind 19: the host could not find the key's client; the error ends the confirm call. */
    @Override
    public final void onResult(RenneTiaError error) {
        PCSDK.runOnMainThread(new ErrorDispatchRunnable((CancelListener) this.A, error, 3));
    }

    /** Kind 19: the key's client is found and the confirm without signature runs on it. */
    @Override
    public final void onError(PaymentApiClient client) {
        ProjectionHost.runInBackground((ProjectionHost) this.B, client, (PcUser) this.x, new ApiRequest(12, this, client));
    }

    /**
     * Kind 20 carries the request that sends the decisions on an operation (y the executor, z the
     * operation, A the confirmed and B the declined transactions). The thread running it is
     * reported to the executor.
     */
    @Override
    public final void onResult(ThreadTagHolder holder) {
        ActionExecutor executor = (ActionExecutor) this.y;
        PCSDK.runOnMainThread(() -> executor.onEvent(holder));
    }

    /**
     * Kind 20: the answer. The executor gets the decisions back, or the error that stopped them
     * (a cancelled request is error 12).
     */
    @Override
    public final void onError(RequestResult response) {
        ActionExecutor executor = (ActionExecutor) this.y;
        if (response.status == ResponseStatus.TaskCancelled) {
            PCSDK.runOnMainThread(new ResultCallbackRunnable(executor, 7));
        } else if (response.status == ResponseStatus.RequestFail) {
            Object error = response.getError();
            if (error instanceof RenneTiaError) {
                PCSDK.runOnMainThread(new CallbackRunnable2(executor, (RenneTiaError) error, 0));
            } else if (error instanceof PcError) {
                PCSDK.runOnMainThread(new RunnableAction(executor, (PcError) error, 0));
            }
        } else {
            // Any other status is an answer with the decisions taken.
            PCSDK.runOnMainThread(new ListDeliveryRunnable(executor, (PCOperation) this.z, (List) this.A, (List) this.B, 1));
        }
    }
}
