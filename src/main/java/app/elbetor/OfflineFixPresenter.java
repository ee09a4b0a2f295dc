/*
 * Drives the confirmation fix for a transaction or an operation. reset loads the item from PCSDK,
 * confirmation and progress callbacks send an online check request, and showState turns the check
 * result into SUCCESS or FAILED. restoreState must supply arguments before reset or
 * sendCheckRequest runs. Dialogs change only through FixPresenterTask posted to the UI thread, and
 * state and errors are saved so a failed state keeps its message across recreation.
 */
package app.elbetor;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.action.ActionCallback;
import app.action.ActionFixView;
import app.action.ActionPresenter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.elbetor.transactions.PCOperationFixer;
import com.valritix.mbcphone.elbetor.transactions.PCTransactionFixer;

import app.signing.flow.AuthResult;

import app.document.actions.DocumentActionHelper;

import app.model.ConfirmationMethod;

import app.payconfirm.ConfirmDecision;
import app.payconfirm.OperationFixerCallback;
import app.payconfirm.ProcessState;
import app.payconfirm.ResultListener;
import app.payconfirm.StatusListener;

import app.resources.ResourceIds;

import app.attachment.upload.ResourceStrings;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.PCSDK;

public final class OfflineFixPresenter implements ActionFixView, ResultListener, StatusListener {

    public final AppCompatActivity activity;
    public final PCTransactionFixer transactionFixer;
    public final PCOperationFixer operationFixer;
    public ActionCallback view;
    /**
     * Text for the error dialog, saved under Errors.
     */
    public String errors;
    /**
     * Written from fixer and check callbacks and read by draw; volatile makes each write visible
     * to other threads.
     */
    public volatile FixState state;
    public final PCKeyProvider keyProvider;
    public Bundle arguments;

    public OfflineFixPresenter(AppCompatActivity activity,
                               PCKeyProvider keyProvider,
                               Bundle savedState) {
        this.activity = activity;
        this.keyProvider = keyProvider;
        // Both fixers share the key provider and the saved bundle; only the transaction fixer
        // reports back through its callback field.
        this.transactionFixer = new PCTransactionFixer(activity, keyProvider, savedState);
        this.operationFixer = new PCOperationFixer(activity, keyProvider, this, savedState);
        this.transactionFixer.callback = this;
        // A saved bundle with no STATE entry yields null, not EMPTY.
        this.state = savedState != null ? (FixState) savedState.getSerializable("STATE") : FixState.EMPTY;
        this.errors = (savedState != null) ? savedState.getString("Errors") : null;
    }

    @Override
    public void reset() {
        state = FixState.LOAD_PC_DATA;
        // A non-empty PC_TRANSACTION_ID picks the transaction path; otherwise the operation path
        // runs with PC_OPERATION_ID.
        if (!TextUtils.isEmpty(arguments.getString("PC_TRANSACTION_ID"))) {
            PcUser user = keyProvider.getReadyKey();
            String id = arguments.getString("PC_TRANSACTION_ID");
            PCSDK.getTransaction(user, id, new app.keys.KeyTask(this, id, 20));
        } else {
            String id = arguments.getString("PC_OPERATION_ID");
            ConfirmDecision decision = ConfirmDecision.CONFIRM;
            PCOperationFixer fixer = this.operationFixer;
            // fixer.reset() runs first so it cannot override the session, ID, CONFIRM resolution
            // and IN_PROCESS state set just after it.
            fixer.reset();
            PcUser user = fixer.session = fixer.keyProvider.getReadyKey();
            fixer.operationId = id;
            fixer.resolution = decision;
            fixer.state = ProcessState.IN_PROCESS;
            fixer.resumed = true;
            PCSDK.getOperation(user, id, new OperationFixerCallback(fixer));
        }
    }

    @Override
    public void restoreState(Bundle data) {
        arguments = data;
    }

    @Override
    public void setPresenter(ActionPresenter view) {
        this.view = view;
    }

    @Override
    public void onResultConfirmed() {
        state = FixState.CHECK;
        sendCheckRequest();
    }

    @Override
    public void showProgress(int progress, int maximum) {
        state = FixState.CHECK;
        // Any progress update, whatever its numbers, starts the check just as onResultConfirmed
        // does.
        sendCheckRequest();
    }

    @Override
    public void draw() {
        // A failed state shows the saved error again instead of the wait dialog.
        if (state == FixState.FAILED) {
            refreshView();
            return;
        }
        FixPresenterTask task = new FixPresenterTask(this, 0);
        activity.runOnUiThread(task);

    }

    @Override
    public void showState(AuthResult res) {
        // The wait dialog is dismissed before any outcome is handled.
        FixPresenterTask task = new FixPresenterTask(this, 2);
        activity.runOnUiThread(task);

        // When enabled, the result bundle is in callback; otherwise the Errors text is read from
        // target.
        if (res.enabled) {
            boolean confirmResult = ((Bundle) res.callback).getBoolean("ElbeTorConfirmed");
            state = confirmResult ? FixState.SUCCESS : FixState.FAILED;
            // Success hands the bundle to the view and returns with no error dialog; view must
            // have been set through setPresenter.
            if (confirmResult) {
                ((ActionPresenter) view).saveStepData((Bundle) res.callback);
                return;
            } else if (arguments.containsKey("Document")) {
                errors = ResourceStrings.getString(activity, ResourceIds.pctransactionConfirmFailed);
            } else {
                errors = ResourceStrings.getString(activity, ResourceIds.pcoperationConfirmFailed);
            }
        } else {
            state = FixState.FAILED;
            errors = ((Bundle) res.target).getString("Errors");
        }
        refreshView();
    }

    @Override
    public void showMessage(String errors) {
        this.state = FixState.FAILED;
        this.errors = errors;
        FixPresenterTask task = new FixPresenterTask(this, 2);
        activity.runOnUiThread(task);
        refreshView();
    }

    /**
     * E.g. arguments with CONFIRM_STEP use code 157 and ConfirmActionsDataWorker; without it they
     * use 129 and SignElbeTorDataWorker.
     */
    public void sendCheckRequest() {
        boolean isConfirmStep = arguments.containsKey("CONFIRM_STEP");
        int requestCode = isConfirmStep ? 157 : 129;
        String action = DocumentActionHelper.appendRandomUuid(isConfirmStep
                ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.SignElbeTorDataWorker.");
        Bundle data = new Bundle();
        // Copying into a new Bundle keeps PC_ACTION and AuthType out of the stored arguments.
        data.putAll(arguments);
        data.putString("PC_ACTION", "check_online");
        // Сохраняем способ подтверждения
        data.putSerializable("AuthType", ConfirmationMethod.PAY_CONTROL);
        // Запрашиваем обновление статуса
        MBSClient.instance.attachmentManager.startScenario(action, requestCode, data);
    }

    public void refreshView() {
        FixPresenterTask task = new FixPresenterTask(this, 1);
        activity.runOnUiThread(task);
    }

    @Override
    public void onCodeFailed(String failedCode, long remainsAttempts, String errorMessage) {
        // failedCode and remainsAttempts are not used; any code failure ends in FAILED with the
        // given message.
        this.errors = errorMessage;
        this.state = FixState.FAILED;
        FixPresenterTask task = new FixPresenterTask(this, 2);
        activity.runOnUiThread(task);
        refreshView();
    }

    @Override
    public void saveState(Bundle data) {
        data.putSerializable("STATE", state);
        // Errors is written only when set, so a restore without it reads null.
        if (errors != null) {
            data.putString("Errors", errors);
        }
        // The transaction fixer adds its own entries to the same bundle.
        transactionFixer.saveState(data);
    }
}
