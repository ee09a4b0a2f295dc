package app.elbetor;

import android.util.Base64;

import app.callbacks.MultiCallback;
import app.ui.list.ItemBinding;
import app.worker.WorkerController;

import app.attachment.upload.ResourceStrings;
import app.callbacks2.CallbackDispatcher;
import app.migration.PcKeyRegisterPresenter;
import app.payconfirm.ConfirmDecision;
import app.payconfirm.ConfirmOperationPresenter;
import app.payconfirm.FinishCallback;
import app.payconfirm.FixerState;
import app.payconfirm.OperationState;
import app.payconfirm.TransactionConfirmPresenter;
import app.keys2.ProjectionHost;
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

import app.tasks.DispatchRunnable;

import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.e0_2;
import tech.brisavik.sdk.core.e3_2;
import tech.brisavik.sdk.core.h3_2;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.l2_2;
import tech.brisavik.sdk.core.o2_2;
import tech.brisavik.sdk.core.p2_2;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.t1_2;
import tech.brisavik.sdk.core.w0_2;
import tech.brisavik.sdk.core.w1_2;
import tech.brisavik.sdk.core.x1_2;

/**
 * One callback object serves several flows; kind selects which cast of payload each method
 * applies, so a kind must be paired with the payload type its branches expect or a
 * ClassCastException follows.
 */
public final class ResultCallback2 implements TransactionListener, ResultEmitter, DataListener, OperationCallback, CancelListener {
    public final int kind;
    public final Object payload;

    public ResultCallback2(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 1 reports the message through the key-registration presenter; every other kind forwards
     * the result to the SDK listener held in the p2_2 payload.
     */
    @Override
    public final void onFailure(ActionResult actionResult) {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 1:
                CompatWrapper compatWrapper = (CompatWrapper) target;
                ((PcKeyRegisterPresenter) compatWrapper.target).errors = actionResult.getMessage();
                ((PcKeyRegisterPresenter) compatWrapper.target).showErrors();
                return;
            default:
                MultiCallback listener = (MultiCallback) ((p2_2) target).z;
                PCSDK.a(new o2_2(listener, actionResult, 1));
                return;
        }
    }

    /**
     * Kind 1 ignores cancellation. Kinds 5, 6 and the default each reach a different wrapped
     * CancelListener through the w1_2 payload's y field.
     */
    @Override
    public final void onCancel() {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 1:
                break;
            case 5:
                ((CancelListener) ((ItemBinding) ((w1_2) target).y).C).onCancel();
                break;
            case 6:
                ((CancelListener) ((app.ui.binding.PanelBinding) ((w1_2) target).y).A).onCancel();
                return;
            default:
                ((CancelListener) ((WorkerController) ((w1_2) target).y).B).onCancel();
                return;
        }
    }

    /**
     * Kinds 0, 2 and 3 turn the network error into a formatted message, mark their presenter
     * FAILED and show a dialog; the default hands the error to ProjectionHost along with the
     * original session arguments so it can decide how to continue.
     */
    @Override
    public final void onNetError(RenneTiaError renneTiaError) {
        switch (this.kind) {
            case 0:
                ConfirmPresenter confirmPresenter = (ConfirmPresenter) this.payload;
                confirmPresenter.state = ConfirmState.FAILED;
                // The template takes the transaction id first and the error text second; the same
                // argument order is used for kinds 2 and 3.
                confirmPresenter.errors = ResourceStrings.format(confirmPresenter.fragment.getContext(), ResourceIds.pctransactionDataLoadingErrorTmpl, confirmPresenter.transactionId, app.bank.SessionService.F(renneTiaError));
                confirmPresenter.dismissProgress();
                confirmPresenter.showErrors();
                break;
            case 2:
                Object[] args = new Object[2];
                ConfirmOperationPresenter confirmOperationPresenter = (ConfirmOperationPresenter) this.payload;
                androidx.appcompat.app.AppCompatActivity activity = confirmOperationPresenter.activity;
                int templateId = ResourceIds.pcoperationDataLoadingErrorTmpl;
                args[0] = confirmOperationPresenter.operationId;
                args[1] = app.bank.SessionService.F(renneTiaError);
                confirmOperationPresenter.errors = ResourceStrings.format(activity, templateId, args);
                confirmOperationPresenter.state = OperationState.FAILED;
                String message = confirmOperationPresenter.errors;
                // The dialog listener fires after the user dismisses the message, so the flow only
                // ends once the error has been seen.
                CallbackDispatcher callbackDispatcher = new CallbackDispatcher(20, confirmOperationPresenter);
                DialogHelper.showInfoDialogWithListener(confirmOperationPresenter.activity, message, callbackDispatcher);
                break;
            case 3:
                Object[] args2 = new Object[2];
                TransactionConfirmPresenter transactionConfirmPresenter = (TransactionConfirmPresenter) this.payload;
                androidx.appcompat.app.AppCompatActivity activity2 = transactionConfirmPresenter.activity;
                int templateId2 = ResourceIds.pctransactionDataLoadingErrorTmpl;
                args2[0] = transactionConfirmPresenter.transactionId;
                args2[1] = app.bank.SessionService.F(renneTiaError);
                transactionConfirmPresenter.errors = ResourceStrings.format(activity2, templateId2, args2);
                transactionConfirmPresenter.state = FixerState.FAILED;
                String message2 = transactionConfirmPresenter.errors;
                FinishCallback finishCallback = new FinishCallback(transactionConfirmPresenter, 1);
                DialogHelper.showInfoDialogWithListener(transactionConfirmPresenter.activity, message2, finishCallback);
                break;
            default:
                w1_2 apiCall = (w1_2) this.payload;
                x1_2 sessionTask = (x1_2) apiCall.y;
                ProjectionHost projectionHost = (ProjectionHost) sessionTask.A;
                e0_2 requestListener = (e0_2) apiCall.x;
                PcUser user = (PcUser) sessionTask.z;
                String text = (String) sessionTask.x;
                TransactionListener listener = (TransactionListener) sessionTask.y;
                // Fails fast here instead of inside the handler when the session task carries no
                // listener.
                Objects.requireNonNull(listener);
                ProjectionHost.handleTransactionStatus(projectionHost, requestListener, user, text, renneTiaError, new MultiActionHandler(16, listener));
                break;
        }
    }

    /**
     * Only payloads of type p2_2 are valid here; data arrives Base64-encoded, and flag 2 is
     * Base64.NO_WRAP, so no line breaks are expected.
     */
    @Override
    public final void onResponse(String data) {
        p2_2 paymentCallback = (p2_2) this.payload;
        PcUser user = paymentCallback.w;
        String text = (String) paymentCallback.y;
        char[] chars = tech.brisavik.sdk.v5.a_2.a;
        PcError error = KeyManager.createKey(user, text, Base64.decode(data, 2));
        // A null error means the response was accepted; only then are the bytes of x stored
        // against w's key before success is posted.
        if (error == null) {
            e3_2.c(paymentCallback.w.k(), ((String) paymentCallback.x).getBytes(StandardCharsets.UTF_8));
            MultiCallback listener = (MultiCallback) paymentCallback.z;
            Objects.requireNonNull(listener);
            PCSDK.a(new l2_2(listener, 4));
            return;
        }
        MultiCallback listener = (MultiCallback) paymentCallback.z;
        PCSDK.a(new DispatchRunnable(18, listener, error));
    }

    /**
     * A null network error passes the domain error straight through; otherwise ProjectionHost gets
     * the session arguments so it can handle the failure. The h3_2 index (0, 1, 2) matches the
     * source type of each branch.
     */
    @Override
    public final void onComplete(PcError pcError, RenneTiaError renneTiaError) {
        int kind = this.kind;
        Object target = this.payload;
        switch (kind) {
            case 5:
                w1_2 apiCall = (w1_2) target;
                if (renneTiaError == null) {
                    ((CancelListener) ((ItemBinding) apiCall.y).C).onComplete(pcError, null);
                } else {
                    ItemBinding source = (ItemBinding) apiCall.y;
                    ProjectionHost projectionHost = (ProjectionHost) source.D;
                    e0_2 requestListener = (e0_2) apiCall.x;
                    PcUser user = (PcUser) source.x;
                    String text = (String) source.y;
                    CancelListener cancelListener = (CancelListener) source.C;
                    ProjectionHost.handleTransactionStatus(projectionHost, requestListener, user, text, renneTiaError, new h3_2(cancelListener, 0));
                }
                break;
            case 6:
                w1_2 apiCall2 = (w1_2) target;
                if (renneTiaError == null) {
                    ((CancelListener) ((app.ui.binding.PanelBinding) apiCall2.y).A).onComplete(pcError, null);
                } else {
                    app.ui.binding.PanelBinding source2 = (app.ui.binding.PanelBinding) apiCall2.y;
                    ProjectionHost projectionHost2 = (ProjectionHost) source2.B;
                    e0_2 requestListener2 = (e0_2) apiCall2.x;
                    PcUser user2 = (PcUser) source2.x;
                    String text2 = (String) source2.y;
                    CancelListener cancelListener2 = (CancelListener) source2.A;
                    ProjectionHost.handleTransactionStatus(projectionHost2, requestListener2, user2, text2, renneTiaError, new h3_2(cancelListener2, 1));
                }
                break;
            default:
                w1_2 apiCall3 = (w1_2) target;
                if (renneTiaError == null) {
                    ((CancelListener) ((WorkerController) apiCall3.y).B).onComplete(pcError, null);
                } else {
                    WorkerController source3 = (WorkerController) apiCall3.y;
                    ProjectionHost projectionHost3 = (ProjectionHost) source3.C;
                    e0_2 requestListener3 = (e0_2) apiCall3.x;
                    PcUser user3 = (PcUser) source3.x;
                    String text3 = (String) source3.y;
                    CancelListener cancelListener3 = (CancelListener) source3.B;
                    ProjectionHost.handleTransactionStatus(projectionHost3, requestListener3, user3, text3, renneTiaError, new h3_2(cancelListener3, 2));
                }
                break;
        }
    }

    /**
     * Kind 0 moves to CONFIRM before starting the fixer, so a redraw during the call already shows
     * the confirm state.
     */
    @Override
    public final void onTransaction(t1_2 transaction) {
        switch (this.kind) {
            case 0:
                ((ConfirmPresenter) this.payload).state = ConfirmState.CONFIRM;
                ((ConfirmPresenter) this.payload).transactionFixer.start2(transaction, ConfirmDecision.CONFIRM);
                break;
            case 3:
                TransactionConfirmPresenter transactionConfirmPresenter = (TransactionConfirmPresenter) this.payload;
                transactionConfirmPresenter.transaction = transaction;
                transactionConfirmPresenter.nextStep();
                break;
            default:
                TransactionListener listener = (TransactionListener) ((x1_2) ((w1_2) this.payload).y).y;
                listener.onTransaction(transaction);
                break;
        }
    }

    /**
     * Copies the operation's list so later changes to the presenter's list do not alter the
     * operation object.
     */
    @Override
    public final void onOperation(w0_2 operation) {
        ConfirmOperationPresenter confirmOperationPresenter = (ConfirmOperationPresenter) this.payload;
        confirmOperationPresenter.transactions = new ArrayList<>(operation.c);
        confirmOperationPresenter.advanceStep();
    }
}
