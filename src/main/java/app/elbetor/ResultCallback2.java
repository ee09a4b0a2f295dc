/*
 * Adapts one object to several SDK and app callback interfaces, choosing its behaviour by kind and
 * casting payload to the type that kind implies. Kind 0 serves ConfirmPresenter, 1 a CompatWrapper
 * around PcKeyRegisterPresenter, 2 ConfirmOperationPresenter and 3 TransactionConfirmPresenter.
 * Kinds 5, 6 and 7 take ApiRequest payloads whose source is an ItemBinding, a PanelBinding or a
 * WorkerController. The default branches expect a SessionTask-backed ApiRequest or a
 * PaymentCallback. Whoever creates an instance must pair kind and payload correctly, because a
 * mismatch throws ClassCastException when a callback fires.
 */
package app.elbetor;

import android.util.Base64;

import app.callbacks.MultiCallback;
import app.ui.list.ItemBinding;
import app.worker.WorkerController;
import tech.brisavik.sdk.core.ThreadTagHolder;

import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.migration.PcKeyRegisterPresenter;
import app.payconfirm.ConfirmDecision;
import app.payconfirm.ConfirmOperationPresenter;
import app.payconfirm.FinishCallback;
import app.payconfirm.FixerState;
import app.payconfirm.OperationState;
import app.payconfirm.TransactionConfirmPresenter;
import app.keys.ProjectionHost;
import app.resources.ResourceIds;
import app.ui.action.CompatWrapper;
import app.ui.actions.MultiActionHandler;
import app.util.DialogHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.DataListener;
import rennetia.error.OperationCallback;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultEmitter;
import callbacks.TransactionListener;


import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.ByteUtils;
import tech.brisavik.sdk.core.CallbackTask2;
import tech.brisavik.sdk.core.CancelRelay;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentCallback;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.ResultRunner;
import tech.brisavik.sdk.core.SessionTask;
import tech.brisavik.sdk.core.TimedByteCache;
import tech.brisavik.sdk.core.Transaction;

public final class ResultCallback2 implements TransactionListener, ResultEmitter, DataListener, OperationCallback, CancelListener {
    /**
     * The default branches differ by method: onNetError and onTransaction expect a SessionTask
     * source, while onCancel and onComplete expect a WorkerController.
     */
    public final int kind;
    /**
     * Untyped; each branch casts it, so its runtime type must match the kind.
     */
    public final Object payload;

    public ResultCallback2(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 1 reports the message through the key-registration presenter; every other kind forwards
     * the result to the SDK listener held in the PaymentCallback payload.
     */
    @Override
    public final void onMessage(ActionResult actionResult) {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 1:
                // The wrapper's target must be a PcKeyRegisterPresenter, whose error text is set
                // before showError displays it.
                CompatWrapper compatWrapper = (CompatWrapper) target;
                ((PcKeyRegisterPresenter) compatWrapper.target).errors = actionResult.describe();
                ((PcKeyRegisterPresenter) compatWrapper.target).showError();
                return;
            default:
                MultiCallback listener = (MultiCallback) ((PaymentCallback) target).context;
                // This message path passes flag 1 to CallbackTask2, where onText's error path
                // passes 0.
                PCSDK.runOnMainThread(new CallbackTask2(listener, actionResult, 1));
                return;
        }
    }

    /**
     * Kind 1 ignores cancellation. Kinds 5, 6 and the default each reach a different wrapped
     * CancelListener through the ApiRequest payload's source field.
     */
    @Override
    public final void onCancel() {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 1:
                break;
            case 5:
                ((CancelListener) ((ItemBinding) ((ApiRequest) target).source).C).onCancel();
                break;
            case 6:
                ((CancelListener) ((app.ui.binding.PanelBinding) ((ApiRequest) target).source).A).onCancel();
                return;
            default:
                ((CancelListener) ((WorkerController) ((ApiRequest) target).source).B).onCancel();
                return;
        }
    }

    /**
     * A confirm or decline request that succeeded (kinds 5, 6 and 7): the wrapped listener ends it,
     * as on a cancel; the answer itself carries nothing further.
     */
    @Override
    public final void onEvent(ThreadTagHolder holder) {
        switch (this.kind) {
            case 5:
                ((CancelListener) ((ItemBinding) ((ApiRequest) this.payload).source).C).onClose();
                return;
            case 6:
                ((CancelListener) ((app.ui.binding.PanelBinding) ((ApiRequest) this.payload).source).A).onClose();
                return;
            case 7:
                ((CancelListener) ((WorkerController) ((ApiRequest) this.payload).source).B).onClose();
                return;
            // Every kind outside 5 to 7 ignores the event.
            default:
                return;
        }
    }

    /** ResultEmitter's completion is the same end as CancelListener's onCancel. */
    @Override
    public final void onComplete() {
        // So completion does nothing for kind 1, and kinds 5 to 7 reach the wrapped listener's
        // onCancel.
        onCancel();
    }

    @Override
    public final void onNetError(RenneTiaError renneTiaError) {
        switch (this.kind) {
            case 0:
                ConfirmPresenter confirmPresenter = (ConfirmPresenter) this.payload;
                // The presenter fails and shows its load-error template, filled with the
                // transaction id and the session error text.
                confirmPresenter.state = ConfirmState.FAILED;
                confirmPresenter.errors = ResourceStrings.format(confirmPresenter.fragment.getContext(), ResourceIds.pctransactionDataLoadingErrorTmpl, confirmPresenter.transactionId, app.bank.SessionService.errorText(renneTiaError));
                confirmPresenter.dismissProgress();
                confirmPresenter.showErrors();
                break;
            case 2:
                Object[] args = new Object[2];
                ConfirmOperationPresenter confirmOperationPresenter = (ConfirmOperationPresenter) this.payload;
                androidx.appcompat.app.AppCompatActivity activity = confirmOperationPresenter.activity;
                int templateId = ResourceIds.pcoperationDataLoadingErrorTmpl;
                args[0] = confirmOperationPresenter.operationId;
                args[1] = app.bank.SessionService.errorText(renneTiaError);
                confirmOperationPresenter.errors = ResourceStrings.format(activity, templateId, args);
                confirmOperationPresenter.state = OperationState.FAILED;
                String message = confirmOperationPresenter.errors;
                // Kind 2 follows kind 0 for an operation, using the operation id and
                // OperationState.FAILED, with CallbackDispatcher kind 20 as the dialog listener.
                CallbackDispatcher callbackDispatcher = new CallbackDispatcher(20, confirmOperationPresenter);
                DialogHelper.showInfoDialogWithListener(confirmOperationPresenter.activity, message, callbackDispatcher);
                break;
            case 3:
                Object[] args2 = new Object[2];
                TransactionConfirmPresenter transactionConfirmPresenter = (TransactionConfirmPresenter) this.payload;
                androidx.appcompat.app.AppCompatActivity activity2 = transactionConfirmPresenter.activity;
                int templateId2 = ResourceIds.pctransactionDataLoadingErrorTmpl;
                args2[0] = transactionConfirmPresenter.transactionId;
                args2[1] = app.bank.SessionService.errorText(renneTiaError);
                transactionConfirmPresenter.errors = ResourceStrings.format(activity2, templateId2, args2);
                transactionConfirmPresenter.state = FixerState.FAILED;
                String message2 = transactionConfirmPresenter.errors;
                // Kind 3 does the same for a transaction with FixerState.FAILED, and
                // FinishCallback handles the dialog.
                FinishCallback finishCallback = new FinishCallback(transactionConfirmPresenter, 1);
                DialogHelper.showInfoDialogWithListener(transactionConfirmPresenter.activity, message2, finishCallback);
                break;
            default:
                ApiRequest apiCall = (ApiRequest) this.payload;
                SessionTask sessionTask = (SessionTask) apiCall.source;
                ProjectionHost projectionHost = (ProjectionHost) sessionTask.owner;
                JsonRequestListener requestListener = (JsonRequestListener) apiCall.target;
                PcUser user = (PcUser) sessionTask.data;
                String text = (String) sessionTask.primary;
                TransactionListener listener = (TransactionListener) sessionTask.secondary;
                // Fails fast when the session task holds no listener, before status handling
                // starts.
                Objects.requireNonNull(listener);
                // Replies reach that listener through MultiActionHandler kind 16.
                ProjectionHost.handleTransactionStatus(projectionHost, requestListener, user, text, renneTiaError, new MultiActionHandler(16, listener));
                break;
        }
    }

    /**
     * Only payloads of type PaymentCallback are valid here; data arrives Base64-encoded, and flag 2 is
     * Base64.NO_WRAP, so no line breaks are expected.
     */
    @Override
    public final void onText(String data) {
        PaymentCallback paymentCallback = (PaymentCallback) this.payload;
        PcUser user = paymentCallback.session;
        String text = (String) paymentCallback.delegate;
        char[] chars = ByteUtils.HEX_CHARS;
        // createKey returns null on success or the PcError to report.
        PcError error = KeyManager.createKey(user, text, Base64.decode(data, 2));
        if (error == null) {
            // On success, the latch string's UTF-8 bytes are cached under the session's auth key
            // id before the listener is told.
            TimedByteCache.put(paymentCallback.session.computeAuthKeyId(), ((String) paymentCallback.latch).getBytes(StandardCharsets.UTF_8));
            MultiCallback listener = (MultiCallback) paymentCallback.context;
            Objects.requireNonNull(listener);
            // Both outcomes reach the listener on the main thread: ResultRunner with 4 on success,
            // CallbackTask2 with 0 on error.
            PCSDK.runOnMainThread(new ResultRunner(listener, 4));
            return;
        }
        MultiCallback listener = (MultiCallback) paymentCallback.context;
        PCSDK.runOnMainThread(new CallbackTask2(listener, error, 0));
    }

    /**
     * A null network error passes the domain error straight through; otherwise ProjectionHost gets
     * the session arguments so it can handle the failure. The CancelRelay index (0, 1, 2) matches the
     * source type of each branch.
     */
    @Override
    public final void onComplete(PcError pcError, RenneTiaError renneTiaError) {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 5:
                ApiRequest apiCall = (ApiRequest) target;
                // When a network error is present, pcError is not passed on; only the network
                // error goes to ProjectionHost.
                if (renneTiaError == null) {
                    ((CancelListener) ((ItemBinding) apiCall.source).C).onComplete(pcError, null);
                } else {
                    ItemBinding source = (ItemBinding) apiCall.source;
                    // ItemBinding keeps the host in D and the listener in C; PanelBinding and
                    // WorkerController keep user and text in x and y too, but hold the host and
                    // listener in other fields.
                    ProjectionHost projectionHost = (ProjectionHost) source.D;
                    JsonRequestListener requestListener = (JsonRequestListener) apiCall.target;
                    PcUser user = (PcUser) source.x;
                    String text = (String) source.y;
                    CancelListener cancelListener = (CancelListener) source.C;
                    ProjectionHost.handleTransactionStatus(projectionHost, requestListener, user, text, renneTiaError, new CancelRelay(cancelListener, 0));
                }
                break;
            case 6:
                ApiRequest apiCall2 = (ApiRequest) target;
                if (renneTiaError == null) {
                    ((CancelListener) ((app.ui.binding.PanelBinding) apiCall2.source).A).onComplete(pcError, null);
                } else {
                    app.ui.binding.PanelBinding source2 = (app.ui.binding.PanelBinding) apiCall2.source;
                    ProjectionHost projectionHost2 = (ProjectionHost) source2.B;
                    JsonRequestListener requestListener2 = (JsonRequestListener) apiCall2.target;
                    PcUser user2 = (PcUser) source2.x;
                    String text2 = (String) source2.y;
                    CancelListener cancelListener2 = (CancelListener) source2.A;
                    ProjectionHost.handleTransactionStatus(projectionHost2, requestListener2, user2, text2, renneTiaError, new CancelRelay(cancelListener2, 1));
                }
                break;
            default:
                // Kind 7 and any unlisted kind need a WorkerController source.
                ApiRequest apiCall3 = (ApiRequest) target;
                if (renneTiaError == null) {
                    ((CancelListener) ((WorkerController) apiCall3.source).B).onComplete(pcError, null);
                } else {
                    WorkerController source3 = (WorkerController) apiCall3.source;
                    ProjectionHost projectionHost3 = (ProjectionHost) source3.C;
                    JsonRequestListener requestListener3 = (JsonRequestListener) apiCall3.target;
                    PcUser user3 = (PcUser) source3.x;
                    String text3 = (String) source3.y;
                    CancelListener cancelListener3 = (CancelListener) source3.B;
                    ProjectionHost.handleTransactionStatus(projectionHost3, requestListener3, user3, text3, renneTiaError, new CancelRelay(cancelListener3, 2));
                }
                break;
        }
    }

    @Override
    public final void onTransaction(Transaction transaction) {
        switch (this.kind) {
            case 0:
                ((ConfirmPresenter) this.payload).state = ConfirmState.CONFIRM;
                ((ConfirmPresenter) this.payload).transactionFixer.start(transaction, ConfirmDecision.CONFIRM);
                break;
            case 3:
                TransactionConfirmPresenter transactionConfirmPresenter = (TransactionConfirmPresenter) this.payload;
                transactionConfirmPresenter.transaction = transaction;
                // The transaction is stored before nextStep so that the next step can read it.
                transactionConfirmPresenter.nextStep();
                break;
            default:
                // The result goes to the same session-task listener that onNetError's default
                // branch reports to.
                TransactionListener listener = (TransactionListener) ((SessionTask) ((ApiRequest) this.payload).source).secondary;
                listener.onTransaction(transaction);
                break;
        }
    }

    @Override
    public final void onDocument(PCOperation operation) {
        // No kind check: every instance that receives a document must hold a
        // ConfirmOperationPresenter.
        ConfirmOperationPresenter confirmOperationPresenter = (ConfirmOperationPresenter) this.payload;
        // A new ArrayList, so later changes to the presenter's list leave the operation's list
        // unchanged; the elements are shared.
        confirmOperationPresenter.transactions = new ArrayList<>(operation.transactions);
        confirmOperationPresenter.advanceStep();
    }
}
