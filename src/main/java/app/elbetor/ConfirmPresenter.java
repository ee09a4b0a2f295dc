/*
 * Runs a transaction-confirmation screen as a state machine over ConfirmState. The state is shared
 * with its key provider, its transaction fixer and the ResultCallback2 objects it creates.
 * resumeFlow begins at EMPTY by loading the key. onCancel and onResultConfirmed launch a push
 * worker whose request carries a PC_ACTION of start_online or check_online, and loadState acts on
 * a bundle with that same key to fetch the transaction or record the check outcome. draw maps the
 * state to progress or error dialogs, while saveState and the constructor carry the state, errors
 * and transaction id across recreation. Subclasses supply startWorker, which is called just before
 * each worker runs.
 */
package app.elbetor;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.document.actions.DocumentActionHelper;
import app.migration.PcKeyAuthListener;
import app.model.BankData;
import app.payconfirm.ResultListener;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.elbetor.transactions.PCTransactionFixer;

import tech.brisavik.sdk.core.PCSDK;

public abstract class ConfirmPresenter implements StateHandler, StatefulDrawable, LifecycleHandler, PcKeyAuthListener, ResultListener {
    public final PCTransactionFixer transactionFixer;
    public final BankData callback;
    public String errors;
    public final BaseFragment fragment;
    public String keyId;
    public final PCKeyProvider keyProvider;
    public int requestCode;
    public Bundle requestBundle;
    /**
     * Volatile, so a state written on one thread is seen by reads on any other thread.
     */
    public volatile ConfirmState state;
    public String transactionId;
    public String workerName;

    public ConfirmPresenter(BaseFragment fragment, BankData callback, Bundle bundle) {
        this.fragment = fragment;
        this.callback = callback;
        // The fragment's arguments must be present; resumeFlow later passes this id to loadKey.
        this.keyId = fragment.getArguments().getString("PC_KEY_ID");
        this.requestCode = 124;
        this.keyProvider = new PCKeyProvider((androidx.appcompat.app.AppCompatActivity) fragment.getActivity(), bundle);
        this.transactionFixer = new PCTransactionFixer(fragment, this.keyProvider, bundle);
        // Both helpers report back to this presenter, so key and fix outcomes arrive through its
        // listener methods.
        this.keyProvider.callback = this;
        this.transactionFixer.callback = this;
        // A non-null bundle must carry STATE, since its value is taken as is; only a null bundle
        // starts at EMPTY.
        this.state = bundle != null ? (ConfirmState) bundle.getSerializable("STATE") : ConfirmState.EMPTY;
        this.errors = (bundle == null || !bundle.containsKey("Errors")) ? "" : bundle.getString("Errors");
        this.transactionId = (bundle == null || !bundle.containsKey("PC_TRANSACTION_ID")) ? null : bundle.getString("PC_TRANSACTION_ID");
    }

    @Override
    public final void loadState(Bundle bundle) {
        ConfirmState current = this.state;
        // Only START and CHECK are waiting on a worker result; a bundle that arrives in any other
        // state is ignored.
        if (current == ConfirmState.START || current == ConfirmState.CHECK) {
            String string = bundle.getString("PC_ACTION");
            // Throws NullPointerException when the bundle has no PC_ACTION.
            string.getClass();
            if (!string.equals("start_online")) {
                if (string.equals("check_online")) {
                    boolean confirmed = bundle.getBoolean("ElbeTorConfirmed");
                    // ElbeTorConfirmed decides the state: true leads to SUCCESS and restoreState,
                    // false leads to FAILED with the confirm-failed message shown.
                    this.state = confirmed ? ConfirmState.SUCCESS : ConfirmState.FAILED;
                    if (confirmed) {
                        restoreState(bundle);
                        return;
                    }
                    this.errors = ResourceStrings.getString(this.fragment.getContext(), ResourceIds.pctransactionConfirmFailed);
                    showErrors();
                    return;
                }
                return;
            }
            // The transaction id is kept so that saveState and resumeFlow can fetch it again;
            // ResultCallback2 kind 0 moves the state to CONFIRM on success or FAILED on a network
            // error.
            this.state = ConfirmState.LOAD_TRANSACTION;
            this.transactionId = bundle.getString("PC_TRANSACTION_ID");
            PCSDK.getTransaction(this.keyProvider.getReadyKey(), this.transactionId, new ResultCallback2(0, this));
        }
    }

    @Override
    public void draw() {
        int ordinal = this.state.ordinal();
        // Ordinal 7 is FAILED. LOAD_KEY draws nothing, and every other state, including EMPTY and
        // SUCCESS, shows the progress dialog.
        if (ordinal != 7) {
            if (this.state != ConfirmState.LOAD_KEY) {
                showProgress();
                return;
            }
            return;
        }
        dismissProgress();
        showErrors();
    }

    @Override
    public final void persistState(Bundle bundle) {
        // Whatever the previous state, this sets FAILED and shows the Errors text from the given
        // bundle.
        this.state = ConfirmState.FAILED;
        this.errors = bundle.getString("Errors");
        showErrors();
    }

    @Override
    public final void onCodeFailed(String str, long j, String errorText) {
        this.errors = errorText;
        this.state = ConfirmState.FAILED;
        dismissProgress();
        showErrors();
    }

    @Override
    public final void onError(String str) {
        this.errors = str;
        this.state = ConfirmState.FAILED;
        dismissProgress();
        // A null or empty message shows no dialog and falls back to onResume instead.
        if (!TextUtils.isEmpty(this.errors)) {
            showErrors();
        } else {
            onResume();
        }
    }

    @Override
    public final void onCancel() {
        // Order: set the state, name the worker, tag the fragment view with that name and with
        // this presenter under PresenterObjectTag, build the request bundle, let the subclass
        // prepare, then run the worker with request code 124.
        this.state = ConfirmState.START;
        buildWorkerName("start_online");
        Fragment fragment = this.fragment;
        fragment.getView().setTag(this.workerName);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
        Bundle bundle = new Bundle();
        this.requestBundle = bundle;
        bundle.putString("PC_ACTION", "start_online");
        startWorker("start_online");
        MBSClient.instance.pushController.runWorker(this.fragment, this.workerName, this.callback, this.requestCode, this.requestBundle);
    }

    @Override
    public final void onResultConfirmed() {
        // Same sequence as onCancel, but it enters CHECK with the check_online action, whose
        // result loadState reads through ElbeTorConfirmed.
        this.state = ConfirmState.CHECK;
        buildWorkerName("check_online");
        Fragment fragment = this.fragment;
        fragment.getView().setTag(this.workerName);
        fragment.getView().setTag(ViewIds.PresenterObjectTag, this);
        Bundle bundle = new Bundle();
        this.requestBundle = bundle;
        bundle.putString("PC_ACTION", "check_online");
        startWorker("check_online");
        MBSClient.instance.pushController.runWorker(this.fragment, this.workerName, this.callback, this.requestCode, this.requestBundle);
    }

    public abstract void startWorker(String str);

    public void buildWorkerName(String str) {
        // The prefix plus the action (for example ending in ElbeTorConfirmDataWorker.check_online)
        // goes through appendRandomUuid, and the result serves as both the view tag and the worker
        // name.
        this.workerName = DocumentActionHelper.appendRandomUuid("com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.".concat(str));
    }

    public void dismissProgress() {
        DialogHelper.dismissDefaultDialog((androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity());
    }

    public final void resumeFlow() {
        int ordinal = this.state.ordinal();
        // Ordinal 0 is EMPTY, so the key starts loading. Ordinal 3 is LOAD_TRANSACTION, as
        // restored after recreation, so the transaction is fetched again by its saved id. Any
        // other state is left alone.
        if (ordinal != 0) {
            if (ordinal == 3) {
                showProgress();
                PCSDK.getTransaction(this.keyProvider.getReadyKey(), this.transactionId, new ResultCallback2(0, this));
                return;
            }
            return;
        }
        this.state = ConfirmState.LOAD_KEY;
        showProgress();
        this.keyProvider.loadKey(this.keyId);
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putSerializable("STATE", this.state);
        bundle.putString("Errors", this.errors);
        String str = this.transactionId;
        // The id is written only when it is known, and the constructor reads an absent key back as
        // null.
        if (str != null) {
            bundle.putString("PC_TRANSACTION_ID", str);
        }
        // The key provider and the fixer store their own state in the same bundle, which the
        // constructor later hands back to them.
        this.keyProvider.saveState(bundle);
        this.transactionFixer.saveState(bundle);
    }

    public final void showErrors() {
        DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity(), this.errors, new CallbackDispatcher(15, this));
    }

    public void showProgress() {
        DialogHelper.showTextDialogToBackStack((androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity());
    }
}
