/*
 * Contract for versioned JSON request handlers; implementations must supply eight abstract
 * methods. Apart from getRequestTag, each default method does no request work. It only posts a
 * dispatcher task with a fixed kind through PCSDK.runOnMainThread. An operation that is not
 * overridden therefore reports a fixed outcome to its callback later, on the main thread.
 */
package tech.brisavik.sdk.core;

import java.util.List;

import app.payconfirm.PaymentActionHandler;
import rennetia.error.ActionExecutor;
import rennetia.error.CancelListener;
import rennetia.error.DataListener;
import rennetia.error.OperationCallback;
import rennetia.error.ResponseListener;
import rennetia.error.ResultCallback;
import app.elbetor.ResultCallback2;

public interface JsonRequestListener {
    void sendRequest(PcUser user, String data, ResultCallback2 resultHandler);
    void submitWithSignature(PcUser user, String data, Credentials creds, String signature, ResultCallback2 resultHandler);
    void submitWithoutSignature(PcUser user, String data, Credentials creds, ResultCallback2 resultHandler);
    /**
     * The four credential defaults share ResultDispatcher5 with different kinds: activateKey 0,
     * getSalt 1, setCredentials 2, authCredentials 3.
     */
    default void activateKey(PcUser user, String data, OperationCallback callback) {
        PCSDK.runOnMainThread(new ResultDispatcher5(callback, 0));
    }
    default void setCredentials(PcUser user, String data, OperationCallback callback) {
        PCSDK.runOnMainThread(new ResultDispatcher5(callback, 2));
    }
    default void authCredentials(PcUser user, String data, OperationCallback callback) {
        PCSDK.runOnMainThread(new ResultDispatcher5(callback, 3));
    }
    default void getSalt(PcUser user, OperationCallback callback) {
        PCSDK.runOnMainThread(new ResultDispatcher5(callback, 1));
    }
    default void onDataReceived(PcUser user, String request, DataListener dataListener) {
        PCSDK.runOnMainThread(new StatusRunnable(dataListener, 0));
    }
    default void getTransactionStatus(PcUser user, final String request, PaymentActionHandler actionHandler) {
        PCSDK.runOnMainThread(new DispatchTask(actionHandler, 0));
    }
    void onNotify(PcUser user, PaymentActionHandler actionHandler);
    default void onTokenReady(Credentials creds, ResultCallback2 resultHandler) {
        PCSDK.runOnMainThread(new ActionTask(resultHandler, 0));
    }
    default void onPoll(PcUser user, ResultCallback callback) {
        PCSDK.runOnMainThread(new MainThreadCallbackTask(callback, 0));
    }
    void onPushRegistration(TransactionVerifier transactionVerifier, PcUser pcUser,
                            ResultCallback listener, String token, PushProvider provider);
    /**
     * getCode and getVersion have no default, and getVersion also builds getRequestTag.
     */
    int getCode();
    int getVersion();
    /**
     * Builds the tag from getVersion, so version 3 gives "jsonrequest_v3"; String.format here uses
     * the default locale.
     */
    default String getRequestTag() {
        return String.format("jsonrequest_v%d", Integer.valueOf(getVersion()));
    }
    default void onStatusUpdate(PcUser user, app.keys.KeyTask callback) {
        PCSDK.runOnMainThread(new ErrorCallbackRunnable(callback, 0));
    }
    /**
     * The default posts CallbackTask kind 0, which hands the listener error code 7.
     */
    default void onRequestDone(PcUser user, ResponseListener callback) {
        PCSDK.runOnMainThread(new CallbackTask(callback, 0));
    }
    /**
     * The default ignores the operation, items and identifiers and only notifies the executor.
     */
    default void onTransactionBatch(PcUser userId, PCOperation pcOperation, List items, List identifiers, ActionExecutor executor) {
        PCSDK.runOnMainThread(new ResultCallbackRunnable(executor, 0));
    }

    void handleMessage(PcUser user, ApiRequest data, CancelListener resultHandler);
}
