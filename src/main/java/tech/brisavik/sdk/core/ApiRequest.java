/*
 * A single callback class whose integer kind decides, in every callback method, how source and
 * target are cast and which Runnable is posted through PCSDK.runOnMainThread, so most results and
 * errors reach their listener on the main thread. runTask starts work by calling the
 * JsonRequestListener in target with arguments unpacked from the holder in source, and the same
 * kind's onError branch reads the caller's listener back out of that holder. onStream creates a
 * kind 1 child whose source is this instance, linking that child's onCancel, onClose and
 * onComplete to this instance's KeysetTask. Creators must fill source and target with the types
 * their kind's branches cast.
 */
package tech.brisavik.sdk.core;

import app.keys.KeyTask;
import android.util.Base64;
import android.util.Pair;

import app.ui.list.ItemBinding;
import app.worker.WorkerController;
import app.util.MultiTask;
import app.ui.binding.PanelBinding;

import app.keys.KeysetTask;

import actions.ActionRunnable;
import adapters.MapDelegateAdapter;
import app.elbetor.ResultCallback2;
import app.payconfirm.LoadingResultHandler;
import app.payconfirm.PaymentActionHandler;
import app.keys.ProjectionHost;
import request.RequestResult;
import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.DataListener;
import callbacks.TransactionListener;
import rennetia.error.RenneTiaError;
import rennetia.error.OperationCallback;
import rennetia.error.ResponseListener;
import rennetia.error.ResultCallback;
import rennetia.error.ResultEmitter;
import rennetia.error.PcError;
import tasks.TaskRunnable;
import app.parse.FragmentStringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.crypto.SecretKey;

public final class ApiRequest implements CancelListener, ResultListener, rennetia.error.ResultListener, TaskListener, OperationCallback, EventMarker {
    /**
     * Meaning depends on kind: an argument holder (ItemBinding, PanelBinding, WorkerController,
     * SessionTask, MapDelegateAdapter, ConfigListener), a ResultEmitter, a PcUser, a parent
     * ApiRequest, or the String[] read by formatMessage; onStream allows it to be null.
     */
    public Object source;
    // Selects which of the callback behaviours this instance performs.
    public final int kind;
    /**
     * Usually the listener or handler a result is delivered to, or the JsonRequestListener that
     * runTask calls; for formatMessage it is an ApiMethod, and the enum constructor stores an Enum
     * here.
     */
    public Object target;

    /**
     * Leaves source and target null; both fields are public and mutable, so they must be assigned
     * before any branch that dereferences them runs.
     */
    public ApiRequest(int i) {
        this.kind = i;
    }

    /**
     * Kind 2 forwards the result to the KeysetTask in target as TaskRunnable 12; every other kind
     * treats source as a ResultEmitter and posts TaskRunnable 13. Either way the method returns at
     * once and delivery happens later on the main thread.
     */
    @Override
    public final void onMessage(ActionResult actionResult) {
        switch (this.kind) {
            case 2: {
                KeysetTask taskCompleter = (KeysetTask) this.target;
                PCSDK.runOnMainThread(new TaskRunnable(12, taskCompleter, actionResult));
                return;
            }
            default: {
                ResultEmitter resultEmitter = (ResultEmitter) this.source;
                PCSDK.runOnMainThread(new TaskRunnable(13, resultEmitter, actionResult));
                return;
            }
        }
    }

    /**
     * Kinds 11 to 21 and the default read the same holder class from source as the runTask branch
     * of the same kind, so on one instance an error reaches the listener stored in that call's
     * holder. For example kind 15 runs sendRequest with a SessionTask, and here sends the error to
     * that SessionTask's secondary as a TransactionListener.
     */
    public final void onError(RenneTiaError netError) {
        switch (this.kind) {
            case 11: {
                // ItemBinding.C holds a CancelListener for kind 11 but an ActionExecutor for kind
                // 18, so the type in that field depends on which kind built the holder.
                CancelListener cancelListener = (CancelListener) ((ItemBinding) this.source).C;
                PCSDK.runOnMainThread(new ErrorDispatchRunnable(cancelListener, netError, 1));
                return;
            }
            case 12: {
                CancelListener cancelListener = (CancelListener) ((PanelBinding) this.source).A;
                PCSDK.runOnMainThread(new ErrorDispatchRunnable(cancelListener, netError, 3));
                return;
            }
            case 13: {
                PaymentActionHandler handler = (PaymentActionHandler) ((MapDelegateAdapter) this.source).handler;
                PCSDK.runOnMainThread(new CallbackRunnable(handler, netError, 1));
                return;
            }
            case 14: {
                CancelListener cancelListener = (CancelListener) ((WorkerController) this.source).B;
                PCSDK.runOnMainThread(new ErrorDispatchRunnable(cancelListener, netError, 5));
                return;
            }
            case 15: {
                TransactionListener errorListener = (TransactionListener) ((SessionTask) this.source).secondary;
                PCSDK.runOnMainThread(new ResultDispatcher2(errorListener, netError, 1));
                return;
            }
            case 16: {
                KeyTask sessionCallback = (KeyTask) ((MapDelegateAdapter) this.source).handler;
                PCSDK.runOnMainThread(new ResultDispatcher3(sessionCallback, netError, 1));
                return;
            }
            case 17: {
                DataListener dataListener = (DataListener) ((SessionTask) this.source).secondary;
                PCSDK.runOnMainThread(new OutcomeTask(dataListener, netError, 1));
                return;
            }
            case 18: {
                ActionExecutor actionExecutor = (ActionExecutor) ((ItemBinding) this.source).C;
                PCSDK.runOnMainThread(new CallbackRunnable2(actionExecutor, netError, 1));
                return;
            }
            case 19: {
                // Kinds 19 and 20 read the same ConfigListener callback and differ only in the
                // ResponseRunnable mode, 3 versus 5.
                OperationCallback callback = ((ConfigListener) this.source).callback;
                PCSDK.runOnMainThread(new ResponseRunnable(callback, netError, 3));
                return;
            }
            case 20: {
                OperationCallback callback = ((ConfigListener) this.source).callback;
                PCSDK.runOnMainThread(new ResponseRunnable(callback, netError, 5));
                return;
            }
            case 21: {
                ResultCallback resultCallback = (ResultCallback) ((WorkerController) this.source).B;
                PCSDK.runOnMainThread(new CallbackTask3(resultCallback, netError, 2));
                return;
            }
            // Any kind not listed, including 22, expects a MapDelegateAdapter whose handler is a
            // ResultCallback, the same holder the default runTask branch passes to onPoll.
            default: {
                ResultCallback resultCallback = (ResultCallback) ((MapDelegateAdapter) this.source).handler;
                PCSDK.runOnMainThread(new CallbackTask3(resultCallback, netError, 4));
                return;
            }
        }
    }

    /**
     * Kinds 3, 4, 8, 23, 24, 25 and the default read target as the same listener type that
     * onError(RequestResult) uses for that kind, so one instance serves both the result and the
     * failure path; kind 9 instead reads a ResultEmitter from source.
     */
    @Override
    public final void onResult(ThreadTagHolder threadTagHolder) {
        switch (this.kind) {
            // Kinds 0 and 1 post nothing for a result; those kinds report their SessionConfig or
            // PaymentSession through onCancel, onClose and onComplete.
            case 0:
            case 1:
                break;
            case 3: {
                LoadingResultHandler handler = (LoadingResultHandler) this.target;
                PCSDK.runOnMainThread(new TaskRunnable(23, handler, threadTagHolder));
                break;
            }
            case 4: {
                PaymentActionHandler handler = (PaymentActionHandler) this.target;
                PCSDK.runOnMainThread(new EventRunner(handler, threadTagHolder, 3));
                return;
            }
            case 8: {
                PaymentActionHandler handler = (PaymentActionHandler) this.target;
                PCSDK.runOnMainThread(new GenericRunner(handler, threadTagHolder, 0));
                return;
            }
            case 9: {
                ResultEmitter resultEmitter = (ResultEmitter) this.source;
                PCSDK.runOnMainThread(new TaskRunnable(14, resultEmitter, threadTagHolder));
                return;
            }
            case 23: {
                CancelListener cancelListener = (CancelListener) this.target;
                PCSDK.runOnMainThread(new DispatchTask2(cancelListener, threadTagHolder, 2));
                return;
            }
            case 24: {
                PaymentActionHandler handler = (PaymentActionHandler) this.target;
                PCSDK.runOnMainThread(new GenericRunner(handler, threadTagHolder, 1));
                return;
            }
            case 25: {
                KeyTask sessionCallback = (KeyTask) this.target;
                PCSDK.runOnMainThread(new TaskRunnable(25, sessionCallback, threadTagHolder));
                return;
            }
            default: {
                ResponseListener responseListener = (ResponseListener) this.target;
                PCSDK.runOnMainThread(new EventRunner(responseListener, threadTagHolder, 6));
                return;
            }
        }
    }

    /**
     * Cancellation is recorded as RenneTiaError(12) on the session object before the Runnable is
     * posted, so the receiver finds the error already set when it runs.
     */
    @Override
    public final void onCancel() {
        switch (this.kind) {
            case 0: {
                Object target = this.target;
                String userId = ((SessionConfig) target).transaction.id;
                ((SessionConfig) target).error = new RenneTiaError(12);
                // For kind 0 the ProjectionHost comes from the SessionTask in source, field
                // primary, and receives ResponseTask mode 2; onClose uses mode 1 for the same
                // pair.
                ProjectionHost projectionHost = (ProjectionHost) ((SessionTask) this.source).primary;
                SessionConfig sessionConfig = (SessionConfig) this.target;
                PCSDK.runOnMainThread(new ResponseTask(projectionHost, sessionConfig, 2));
                return;
            }
            case 1: {
                ((PaymentSession) this.target).error = new RenneTiaError(12);
                // Kind 1 instances are created by onStream as new ApiRequest(1, parent,
                // paymentSession), so source is the parent ApiRequest and the parent's target is
                // the KeysetTask to notify.
                KeysetTask taskCompleter = (KeysetTask) ((ApiRequest) this.source).target;
                PaymentSession paymentSession = (PaymentSession) this.target;
                PCSDK.runOnMainThread(new RequestDeliveryRunnable(taskCompleter, paymentSession, 2));
                return;
            }
            // Used by every kind other than 0 and 1; requireNonNull makes a missing emitter fail
            // here with NullPointerException, before anything is posted.
            default: {
                ResultEmitter resultEmitter = (ResultEmitter) this.source;
                Objects.requireNonNull(resultEmitter);
                PCSDK.runOnMainThread(new CallbackDispatcher(resultEmitter, 3));
                return;
            }
        }
    }

    /**
     * The transaction file is deleted and the error cleared before the success notice is posted,
     * so a receiver reading error finds null even if an earlier onCancel had set it.
     */
    @Override
    public final void onClose() {
        switch (this.kind) {
            case 0: {
                Object target = this.target;
                String userId = ((SessionConfig) target).transaction.id;
                ((SessionConfig) target).transaction.deleteFile();
                SessionConfig sessionConfig = (SessionConfig) this.target;
                sessionConfig.error = null;
                ProjectionHost projectionHost = (ProjectionHost) ((SessionTask) this.source).primary;
                PCSDK.runOnMainThread(new ResponseTask(projectionHost, sessionConfig, 1));
                return;
            }
            // Used by kind 1 and any kind other than 0; like onCancel kind 1, it finds the
            // KeysetTask through the parent ApiRequest in source and posts RequestDeliveryRunnable
            // mode 3.
            default: {
                ((PaymentSession) this.target).transaction.deleteFile();
                PaymentSession paymentSession = (PaymentSession) this.target;
                paymentSession.error = null;
                KeysetTask taskCompleter = (KeysetTask) ((ApiRequest) this.source).target;
                PCSDK.runOnMainThread(new RequestDeliveryRunnable(taskCompleter, paymentSession, 3));
                return;
            }
        }
    }

    @Override
    public final void onComplete(PcError sdkError, RenneTiaError netError) {
        // The PcError takes priority; the RenneTiaError is stored only when sdkError is null, and the
        // stored error may itself be null.
        ActionResult actionResult = sdkError;
        switch (this.kind) {
            case 0: {
                Object target = this.target;
                String userId = ((SessionConfig) target).transaction.id;
                // Unlike the default branch, kind 0 calls handleResult directly on the current
                // thread instead of posting to the main thread.
                SessionConfig sessionConfig = (SessionConfig) target;
                // Example: sdkError null and netError e give error e; sdkError p gives p whatever
                // netError is; both null leave error null.
                sessionConfig.error = sdkError == null ? netError : actionResult;
                ((ProjectionHost) ((SessionTask) this.source).primary).handleResult(sessionConfig);
                return;
            }
            default: {
                PaymentSession paymentSession = (PaymentSession) this.target;
                paymentSession.error = sdkError == null ? netError : actionResult;
                KeysetTask taskCompleter = (KeysetTask) ((ApiRequest) this.source).target;
                PCSDK.runOnMainThread(new RequestDeliveryRunnable(taskCompleter, paymentSession, 1));
                return;
            }
        }
    }

    /**
     * Every branch casts target to JsonRequestListener and unpacks arguments from the holder in
     * source by the fields the caller filled. Kinds 11, 12, 14 and 15 pass new
     * ResultCallback2(tag, this) with tags 5, 6, 7 and 8, so the listener's reply comes back with
     * this instance attached.
     */
    public final void runTask() {
        switch (this.kind) {
            case 11: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                ItemBinding bundle = (ItemBinding) this.source;
                Object user = bundle.x;
                Credentials credentials = (Credentials) bundle.z;
                FragmentStringUtils.checkNullCast(bundle.A);
                listener.onTokenReady(credentials, new ResultCallback2(5, this));
                return;
            }
            case 12: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                PanelBinding args = (PanelBinding) this.source;
                // PanelBinding fields map as x user, y string, z Credentials; submitWithSignature
                // in kind 14 takes the same three plus the string in A.
                listener.submitWithoutSignature((PcUser) args.x, (String) args.y, (Credentials) args.z, new ResultCallback2(6, this));
                return;
            }
            case 13: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                MapDelegateAdapter adapter = (MapDelegateAdapter) this.source;
                listener.onNotify((PcUser) adapter.user, (PaymentActionHandler) adapter.handler);
                return;
            }
            case 14: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                WorkerController argSet = (WorkerController) this.source;
                listener.submitWithSignature((PcUser) argSet.x, (String) argSet.y, (Credentials) argSet.z, (String) argSet.A, new ResultCallback2(7, this));
                return;
            }
            case 15: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                SessionTask sessionTask = (SessionTask) this.source;
                listener.sendRequest((PcUser) sessionTask.data, (String) sessionTask.primary, new ResultCallback2(8, this));
                return;
            }
            case 16: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                MapDelegateAdapter adapter = (MapDelegateAdapter) this.source;
                listener.onStatusUpdate((PcUser) adapter.user, (KeyTask) adapter.handler);
                return;
            }
            case 17: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                SessionTask sessionTask = (SessionTask) this.source;
                // Kind 17 hands the holder's own DataListener to the listener rather than a
                // ResultCallback2, and onError kind 17 sends errors to that same secondary field.
                listener.onDataReceived((PcUser) sessionTask.data, (String) sessionTask.primary, (DataListener) sessionTask.secondary);
                return;
            }
            case 18: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                ItemBinding bundle = (ItemBinding) this.source;
                PcUser user = (PcUser) bundle.x;
                PCOperation operation = (PCOperation) bundle.y;
                // Fields x, y, z and A carry user, operation and the two lists in the order
                // onTransactionBatch takes them; B is only checked, and C is the ActionExecutor
                // that onError kind 18 also reads.
                List confirms = (List) bundle.z;
                List declines = (List) bundle.A;
                FragmentStringUtils.checkNullCast(bundle.B);
                listener.onTransactionBatch(user, operation, confirms, declines, (ActionExecutor) bundle.C);
                return;
            }
            case 19: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                ConfigListener configListener = (ConfigListener) this.source;
                listener.authCredentials(configListener.session, configListener.key, configListener.callback);
                return;
            }
            case 20: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                ConfigListener configListener = (ConfigListener) this.source;
                listener.setCredentials(configListener.session, configListener.key, configListener.callback);
                return;
            }
            case 21: {
                // The risk checks run only when the listener reports version 3 or higher and
                // hasFlagBit2 holds for the user's flags; otherwise registration proceeds
                // directly.
                if (((JsonRequestListener) this.target).getVersion() >= 3
                        && CryptoUtils.hasFlagBit2(((PcUser) ((WorkerController) this.source).x).flags)) {
                    // Root detection and the high-risk-app check are independent, so one call can
                    // send both events, each through the ProjectionHost in argSet.C and each with
                    // its own ErrorCallback2 tag, 0 or 1.
                    if (PCSDK.isDeviceRooted()) {
                        WorkerController argSet = (WorkerController) this.source;
                        String userId = ((PcUser) argSet.x).userId;
                        ((ProjectionHost) argSet.C).checkAndSend((PcUser) argSet.x, new ApiRequest(KeyEvent2.RootDetected, 7), new ErrorCallback2(this, 0));
                    }
                    // The event carries the high-risk app map: new ApiRequest(event, map, 7) uses
                    // the (target, source, kind) constructor, putting the enum in target and the
                    // map in source.
                    HashMap highRiskApps = PCSDK.getHighRiskApps();
                    if (!highRiskApps.isEmpty()) {
                        WorkerController argSet = (WorkerController) this.source;
                        String userId = ((PcUser) argSet.x).userId;
                        ((ProjectionHost) argSet.C).checkAndSend((PcUser) argSet.x, new ApiRequest(KeyEvent2.HighRiskAppsDetected, highRiskApps, 7), new ErrorCallback2(this, 1));
                    }
                }
                // Registration is called whether or not any risk event was sent, after the
                // checkAndSend calls have been issued.
                JsonRequestListener listener = (JsonRequestListener) this.target;
                WorkerController argSet = (WorkerController) this.source;
                PcUser user = (PcUser) argSet.x;
                String value = (String) argSet.y;
                PushProvider deviceType = (PushProvider) argSet.z;
                // Argument order differs from field order: fields A, x, B, y and z become
                // verifier, user, callback, value and push provider.
                listener.onPushRegistration((TransactionVerifier) argSet.A, user, (ResultCallback) argSet.B, value, deviceType);
                return;
            }
            // Any other kind, including 22, polls with the MapDelegateAdapter's user and
            // ResultCallback.
            default: {
                JsonRequestListener listener = (JsonRequestListener) this.target;
                MapDelegateAdapter adapter = (MapDelegateAdapter) this.source;
                listener.onPoll((PcUser) adapter.user, (ResultCallback) adapter.handler);
                return;
            }
        }
    }

    /**
     * source is the PcUser, possibly null, and target the KeysetTask; a session that already
     * carries an error skips the service call and goes straight to RequestDeliveryRunnable mode 0.
     */
    @Override
    public final void onStream(PaymentSession paymentSession) {
        if (paymentSession.error != null) {
            PCSDK.runOnMainThread(new RequestDeliveryRunnable((KeysetTask) this.target, paymentSession, 0));
            return;
        }
        ProjectionHost projectionHost = PCSDK.instance.executor;
        PcUser user = (PcUser) this.source;
        String userId = paymentSession.transaction.id;
        Credentials credentials = paymentSession.config2;
        // The child callback has kind 1, this as source and the session as target, so its
        // onCancel, onClose and onComplete set the session's error and reach this instance's
        // KeysetTask.
        ApiRequest callback = new ApiRequest(1, this, paymentSession);
        // With no user, or a user whose alias is null or empty, the callback fails on the main
        // thread (ActionTask 13 or 14) and nothing is submitted to the host.
        if (user == null) {
            PCSDK.runOnMainThread(new ActionTask(callback, 13));
        } else {
            String token = user.alias;
            if (token != null && !token.isEmpty()) {
                // The PanelBinding built here carries the host, user, transaction id, credentials
                // and child callback, with tag 19.
                projectionHost.createServiceFor(user, new PanelBinding(projectionHost, user, userId, credentials, callback, 19));
            } else {
                PCSDK.runOnMainThread(new ActionTask(callback, 14));
            }
        }
    }

    /**
     * The SessionConfig is not read; the KeysetTask in target is notified with ActionRunnable 5.
     */
    @Override
    public final void onFile(SessionConfig sessionConfig) {
        PCSDK.runOnMainThread(new ActionRunnable(5, (KeysetTask) this.target));
    }

    /**
     * target is the PcUser being activated and source the ResultEmitter to tell. A key is derived
     * from the decoded token and the user id bytes, that key decrypts and verifies the key
     * material, and the result is imported; the first PcError stops the chain.
     */
    @Override
    public final void onText(String token) {
        PcError sdkError;
        PcUser sdkUser = (PcUser) this.target;
        Arrays.fill(PcUser.concat2(sdkUser.getAuthKeyBytes(), sdkUser.authKeyBlob), (byte) 0);
        byte[] authKey = PcUser.concat2(sdkUser.getAuthKeyBytes(), sdkUser.authKeyBlob);
        // Base64.decode throws IllegalArgumentException on malformed input, so a bad token escapes
        // this method instead of reaching the emitter as a PcError.
        byte[] decode = Base64.decode(token, Base64.NO_WRAP);
        // decryptToken returns an ApiRequest used as a pair: source holds the SecretKey on
        // success, target holds the PcError when source is null.
        ApiRequest decryptToken = sdkUser.getCryptoHelper().deriveAesKey(decode, sdkUser.userId.getBytes());
        if (((SecretKey) decryptToken.source) == null) {
            sdkError = (PcError) decryptToken.target;
        } else {
            ApiRequest decryptWithKey = sdkUser.getCryptoHelper().decryptAndVerifyKey((SecretKey) decryptToken.source, authKey, sdkUser.challenge, sdkUser.nonce);
            PcError keyError = (PcError) decryptWithKey.target;
            // A key failure stops here; only when decryptWithKey reports no error are its bytes
            // passed to importRawKeys, whose PcError (null on success) decides the outcome.
            sdkError = keyError == null ? sdkUser.importRawKeys((byte[]) decryptWithKey.source) : keyError;
        }
        // On any error the user's state is left unchanged and TaskRunnable 15 carries the PcError
        // to the emitter.
        if (sdkError != null) {
            PCSDK.runOnMainThread(new TaskRunnable(15, (ResultEmitter) this.source, sdkError));
            return;
        }
        ((PcUser) this.target).state = ActivationState.ACTIVATED;
        // ACTIVATED is set on the calling thread before CallbackDispatcher 4 is posted, so the
        // user is already activated when the emitter hears of success.
        ResultEmitter resultEmitter = (ResultEmitter) this.source;
        Objects.requireNonNull(resultEmitter);
        PCSDK.runOnMainThread(new CallbackDispatcher(resultEmitter, 4));
    }

    /**
     * Argument order is kind, source, target; the last constructor in the class takes target,
     * source, kind, so swapping them stores each object in the other field.
     */
    public ApiRequest(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    /**
     * For each kind the status picks the path: TaskCancelled gives a cancel callback without the
     * result, RequestFail branches on the error's type, and any other status gets a third
     * callback. Shared Runnable classes take kind-specific modes, e.g. WalletCallbackRunnable 1
     * and 2 for kind 8 but 5 and 6 for kind 24.
     */
    @Override
    public final void onError(RequestResult requestResult) {
        switch (this.kind) {
            case 3: {
                ResponseStatus responseStatus = requestResult.status;
                FinishRunnable finishRunnable;
                if (responseStatus != ResponseStatus.TaskCancelled) {
                    Runnable taskRunnable;
                    if (responseStatus != ResponseStatus.RequestFail) {
                        LoadingResultHandler handler = (LoadingResultHandler) this.target;
                        // For kind 3 a status other than TaskCancelled and RequestFail goes to
                        // MultiTask mode 7, which receives this instance along with the handler
                        // and result.
                        taskRunnable = new MultiTask(this, handler, requestResult, 7);
                        PCSDK.runOnMainThread(taskRunnable);
                        return;
                    }
                    // Only a RenneTiaError of code 1 maps to FinishRunnable mode 1; any other RenneTiaError,
                    // and any error that is not a PcError, goes to TaskRunnable 22 with the full
                    // result.
                    if (requestResult.getError() instanceof RenneTiaError && ((RenneTiaError) requestResult.getError()).code == 1) {
                        LoadingResultHandler handler = (LoadingResultHandler) this.target;
                        finishRunnable = new FinishRunnable(handler, 1);
                    } else {
                        if (!(requestResult.getError() instanceof PcError)) {
                            LoadingResultHandler handler = (LoadingResultHandler) this.target;
                            taskRunnable = new TaskRunnable(22, handler, requestResult);
                            PCSDK.runOnMainThread(taskRunnable);
                            return;
                        }
                        LoadingResultHandler handler = (LoadingResultHandler) this.target;
                        finishRunnable = new FinishRunnable(handler, 2);
                    }
                } else {
                    // Cancellation maps to FinishRunnable mode 0, without the result.
                    LoadingResultHandler handler = (LoadingResultHandler) this.target;
                    Objects.requireNonNull(handler);
                    finishRunnable = new FinishRunnable(handler, 0);
                }
                PCSDK.runOnMainThread(finishRunnable);
                return;
            }
            case 4: {
                ResponseStatus responseStatus = requestResult.status;
                DispatchTask dispatchTask;
                if (responseStatus != ResponseStatus.TaskCancelled) {
                    EventRunner eventRunner;
                    if (responseStatus != ResponseStatus.RequestFail) {
                        // For kind 4 the non-failure payload travels in getError() as an
                        // android.util.Pair; any other object there throws ClassCastException.
                        Pair pair = (Pair) requestResult.getError();
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        eventRunner = new EventRunner(handler, pair, 5);
                        PCSDK.runOnMainThread(eventRunner);
                        return;
                    }
                    // A RenneTiaError failure passes the whole RequestResult to EventRunner mode
                    // 4, while an ActionResult is reported first and then only DispatchTask mode 2
                    // is posted, without the result.
                    if (requestResult.getError() instanceof RenneTiaError) {
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        eventRunner = new EventRunner(handler, requestResult, 4);
                        PCSDK.runOnMainThread(eventRunner);
                        return;
                    }
                    // An error that is neither a RenneTiaError nor an ActionResult is dropped with no
                    // callback, so the handler never hears about it.
                    if (!(requestResult.getError() instanceof ActionResult)) {
                        return;
                    }
                    ((ActionResult) requestResult.getError()).report();
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    dispatchTask = new DispatchTask(handler, 2);
                } else {
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    Objects.requireNonNull(handler);
                    dispatchTask = new DispatchTask(handler, 1);
                }
                PCSDK.runOnMainThread(dispatchTask);
                return;
            }
            // Kind 8 follows the kind 4 pattern but accepts PcError rather than any ActionResult
            // for the reported case, using ResultDispatcher modes 1 and 0 and
            // WalletCallbackRunnable modes 2 and 1.
            case 8: {
                ResponseStatus responseStatus = requestResult.status;
                WalletCallbackRunnable walletCallbackRunnable;
                if (responseStatus != ResponseStatus.TaskCancelled) {
                    ResultDispatcher resultDispatcher;
                    if (responseStatus != ResponseStatus.RequestFail) {
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        resultDispatcher = new ResultDispatcher(handler, requestResult, 1);
                        PCSDK.runOnMainThread(resultDispatcher);
                        return;
                    }
                    if (requestResult.getError() instanceof RenneTiaError) {
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        resultDispatcher = new ResultDispatcher(handler, requestResult, 0);
                        PCSDK.runOnMainThread(resultDispatcher);
                        return;
                    }
                    if (!(requestResult.getError() instanceof PcError)) {
                        return;
                    }
                    ((PcError) requestResult.getError()).report();
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    walletCallbackRunnable = new WalletCallbackRunnable(handler, 2);
                } else {
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    Objects.requireNonNull(handler);
                    walletCallbackRunnable = new WalletCallbackRunnable(handler, 1);
                }
                PCSDK.runOnMainThread(walletCallbackRunnable);
                return;
            }
            // Kind 23 tests TaskCancelled first; a status that is neither cancelled nor failed
            // yields ActionTask 17 carrying only the listener, not the result.
            case 23: {
                ResponseStatus responseStatus = requestResult.status;
                ActionTask actionTask;
                if (responseStatus == ResponseStatus.TaskCancelled) {
                    CancelListener cancelListener = (CancelListener) this.target;
                    Objects.requireNonNull(cancelListener);
                    actionTask = new ActionTask(cancelListener, 16);
                } else {
                    if (responseStatus == ResponseStatus.RequestFail) {
                        ResultCallbackTask resultCallbackTask;
                        // RenneTiaError and PcError both pass the full result, as
                        // ResultCallbackTask modes 4 and 5, and no report() call is made for kind
                        // 23.
                        if (requestResult.getError() instanceof RenneTiaError) {
                            CancelListener cancelListener = (CancelListener) this.target;
                            resultCallbackTask = new ResultCallbackTask(cancelListener, requestResult, 4);
                        } else {
                            // Errors that are neither RenneTiaError nor PcError produce no callback
                            // for this listener.
                            if (!(requestResult.getError() instanceof PcError)) {
                                return;
                            }
                            CancelListener cancelListener = (CancelListener) this.target;
                            resultCallbackTask = new ResultCallbackTask(cancelListener, requestResult, 5);
                        }
                        PCSDK.runOnMainThread(resultCallbackTask);
                        return;
                    }
                    CancelListener cancelListener = (CancelListener) this.target;
                    Objects.requireNonNull(cancelListener);
                    actionTask = new ActionTask(cancelListener, 17);
                }
                PCSDK.runOnMainThread(actionTask);
                return;
            }
            // Kind 24 reuses the kind 8 Runnable classes with other modes: WalletCallbackRunnable
            // 5 and 6 instead of 1 and 2, ResultDispatcher 3 and 2 instead of 1 and 0.
            case 24: {
                ResponseStatus responseStatus = requestResult.status;
                WalletCallbackRunnable walletCallbackRunnable;
                if (responseStatus == ResponseStatus.TaskCancelled) {
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    Objects.requireNonNull(handler);
                    walletCallbackRunnable = new WalletCallbackRunnable(handler, 5);
                } else {
                    if (responseStatus != ResponseStatus.RequestFail) {
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        PCSDK.runOnMainThread(new ResultDispatcher(handler, requestResult, 3));
                        return;
                    }
                    if (requestResult.getError() instanceof RenneTiaError) {
                        PaymentActionHandler handler = (PaymentActionHandler) this.target;
                        PCSDK.runOnMainThread(new ResultDispatcher(handler, requestResult, 2));
                        return;
                    }
                    if (!(requestResult.getError() instanceof ActionResult)) {
                        return;
                    }
                    ((ActionResult) requestResult.getError()).report();
                    PaymentActionHandler handler = (PaymentActionHandler) this.target;
                    walletCallbackRunnable = new WalletCallbackRunnable(handler, 6);
                }
                PCSDK.runOnMainThread(walletCallbackRunnable);
                return;
            }
            // Kind 25 targets a KeyTask: SummaryRunner 1 for a non-failure status, SummaryRunner 0
            // for a RenneTiaError, ErrorCallbackRunnable 4 after an ActionResult is reported, and
            // ErrorCallbackRunnable 3 on cancel.
            case 25: {
                ResponseStatus responseStatus = requestResult.status;
                ErrorCallbackRunnable errorCallbackRunnable;
                if (responseStatus != ResponseStatus.TaskCancelled) {
                    SummaryRunner summaryRunner;
                    if (responseStatus != ResponseStatus.RequestFail) {
                        KeyTask sessionCallback = (KeyTask) this.target;
                        summaryRunner = new SummaryRunner(sessionCallback, requestResult, 1);
                        PCSDK.runOnMainThread(summaryRunner);
                        return;
                    }
                    if (requestResult.getError() instanceof RenneTiaError) {
                        KeyTask sessionCallback = (KeyTask) this.target;
                        summaryRunner = new SummaryRunner(sessionCallback, requestResult, 0);
                        PCSDK.runOnMainThread(summaryRunner);
                        return;
                    }
                    if (!(requestResult.getError() instanceof ActionResult)) {
                        return;
                    }
                    ((ActionResult) requestResult.getError()).report();
                    KeyTask sessionCallback = (KeyTask) this.target;
                    errorCallbackRunnable = new ErrorCallbackRunnable(sessionCallback, 4);
                } else {
                    KeyTask sessionCallback = (KeyTask) this.target;
                    Objects.requireNonNull(sessionCallback);
                    errorCallbackRunnable = new ErrorCallbackRunnable(sessionCallback, 3);
                }
                PCSDK.runOnMainThread(errorCallbackRunnable);
                return;
            }
            // Any kind not listed treats target as a ResponseListener, as onResult's default does:
            // ResultDispatcher4 mode 1 for a non-failure status and mode 0 for a RenneTiaError.
            default: {
                ResponseStatus responseStatus = requestResult.status;
                CallbackTask callbackTask;
                if (responseStatus != ResponseStatus.TaskCancelled) {
                    ResultDispatcher4 resultDispatcher4;
                    if (responseStatus != ResponseStatus.RequestFail) {
                        ResponseListener responseListener = (ResponseListener) this.target;
                        resultDispatcher4 = new ResultDispatcher4(responseListener, requestResult, 1);
                        PCSDK.runOnMainThread(resultDispatcher4);
                        return;
                    }
                    if (requestResult.getError() instanceof RenneTiaError) {
                        ResponseListener responseListener = (ResponseListener) this.target;
                        resultDispatcher4 = new ResultDispatcher4(responseListener, requestResult, 0);
                        PCSDK.runOnMainThread(resultDispatcher4);
                        return;
                    }
                    // Unlike the other kinds, the PcError here is not released before
                    // CallbackTask 5 is posted.
                    if (!(requestResult.getError() instanceof PcError)) {
                        return;
                    }
                    ResponseListener responseListener = (ResponseListener) this.target;
                    callbackTask = new CallbackTask(responseListener, 5);
                } else {
                    ResponseListener responseListener = (ResponseListener) this.target;
                    Objects.requireNonNull(responseListener);
                    callbackTask = new CallbackTask(responseListener, 4);
                }
                PCSDK.runOnMainThread(callbackTask);
                return;
            }
        }
    }

    /**
     * Stores the enum in target and leaves source null; runTask kind 21 builds its RootDetected
     * event this way with kind 7.
     */
    public ApiRequest(Enum enumR, int i) {
        this.kind = i;
        this.target = enumR;
    }

    /**
     * target must be an ApiMethod and source either null or a String[]. With null the bare path is
     * returned; otherwise each element fills one format specifier in order, so a path with one %s
     * and source {"42"} yields that path with 42 in its place. Too few elements throw
     * MissingFormatArgumentException; extra ones are ignored.
     */
    public final String formatMessage() {
        if (((String[]) this.source) != null) {
            return String.format(ApiMethod.pathOf((ApiMethod) this.target), (String[]) this.source);
        }
        return ApiMethod.pathOf((ApiMethod) this.target);
    }

    /**
     * Same fields as the (kind, source, target) constructor but with target first and kind last;
     * runTask kind 21 uses it to pair an event enum with the high-risk app map.
     */
    public ApiRequest(Object target, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }
}
