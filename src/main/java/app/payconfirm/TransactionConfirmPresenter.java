/*
 * Runs the confirm-or-decline flow for one transaction as a step machine held in confirmStep. The
 * constructor restores state from the saved Bundle first and from the intent extras second.
 * nextStep advances the step, then updateView shows the matching screen and runStep starts that
 * step's work. Step 1 loads the key, step 2 fetches the transaction, step 3 waits for the user's
 * choice and step 4 hands the choice to PCTransactionFixer. The callback methods either advance
 * the step or show a dialog.
 */
package app.payconfirm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.callbacks.DispatchCallback;
import app.migration.LoadState;
import app.migration.PcKeyAuthListener;
import app.parse.FragmentStringUtils;
import app.elbetor.ResultCallback2;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import io.noties.markwon.Markwon;
import app.util.DialogHelper;

import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.dialogs.CodeExpiredDialog;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.elbetor.transactions.PCTransactionFixer;

import java.util.ArrayList;

import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PCSDK;

public final class TransactionConfirmPresenter implements ActionListener, PcKeyAuthListener, ResultListener {

    public final AppCompatActivity activity;
    public final PCTransactionFixer transactionFixer;
    public final PCKeyProvider keyProvider;
    /**
     * Current step: 1 load key, 2 fetch transaction, 3 choose, 4 fix.
     */
    public int confirmStep;
    public final ActivityResultLauncher resultLauncher;

    public ArrayList actionItems;
    /**
     * Last error text; it is an empty string when nothing was saved.
     */
    public String errors;

    public String keyId;
    public String shortCode;
    /**
     * Zero when not restored; onCodeFailed sets it, and the failure dialog receives it.
     */
    public long codeExpiredTime;
    public Transaction transaction;
    public ConfirmDecision resolution;
    public final String transactionId;
    /**
     * Written from callbacks and volatile so that other threads see each write; restored from the
     * saved STATE entry.
     */
    public volatile FixerState state;

    public TransactionConfirmPresenter(AppCompatActivity activity, Bundle savedState) {
        this.activity = activity;
        this.keyProvider = new PCKeyProvider(activity, savedState);
        this.keyProvider.callback = this;
        PcUser key = activity.getIntent().getExtras() != null ? ((PcUser) activity.getIntent().getExtras().getSerializable("PC_KEY")) : null;
        if (key != null) {
            // a key passed with the intent is taken as already loaded
            String password = activity.getIntent().getExtras().getString("PC_KEY_PASSWORD");
            keyProvider.clearKey();
            keyProvider.key = key;
            keyProvider.password = password;
            keyProvider.state = LoadState.READY;
        }
        // Created after the key provider is set up, so the fixer gets the provider with any key
        // from the intent already in place.
        this.transactionFixer = new PCTransactionFixer(activity, keyProvider, savedState);
        this.transactionFixer.callback = this;
        // A saved bundle with no STATE entry gives null here, not EMPTY.
        this.state = savedState != null ? ((FixerState) savedState.getSerializable("STATE")) : FixerState.EMPTY;
        this.resolution = (ConfirmDecision) (savedState != null ? savedState.getSerializable("PC_TRANSACTION_RESOLUTION") : null);
        // A saved step wins. Otherwise an intent that carries PC_TRANSACTION starts at 3, skipping
        // the key load and the fetch, and any other start begins at 1.
        if (savedState != null && savedState.containsKey("PC_CONFIRM_TRANSACTION_STEP")) {
            this.confirmStep = savedState.getInt("PC_CONFIRM_TRANSACTION_STEP");
        } else {
            this.confirmStep = activity.getIntent().getExtras() != null &&
                activity.getIntent().getExtras().containsKey("PC_TRANSACTION") ? 3 : 1;
        }
        this.errors = savedState != null && savedState.containsKey("Errors") ?
            savedState.getString("Errors") : "";
        // The saved copy is used first, then the intent extra. When both are missing it stays
        // null, and step 1 then moves to step 2 to fetch it.
        this.transaction = savedState != null && savedState.containsKey("PC_TRANSACTION") ?
            ((Transaction) savedState.getSerializable("PC_TRANSACTION")) :
            (activity.getIntent().getExtras() != null ? ((Transaction) activity.getIntent().getExtras().getSerializable("PC_TRANSACTION")) : null);
        this.transactionId = savedState != null && savedState.containsKey("PC_TRANSACTION_ID") ? savedState.getString("PC_TRANSACTION_ID") :
            (activity.getIntent().getExtras() != null ? activity.getIntent().getExtras().getString("PC_TRANSACTION_ID") : null);
        this.shortCode = savedState != null && savedState.containsKey("PC_TRANSACTION_SHORT_CODE") ?
            savedState.getString("PC_TRANSACTION_SHORT_CODE") : null;
        this.codeExpiredTime = savedState != null && savedState.containsKey("PC_CODE_EXPIRED_TIME") ?
            savedState.getLong("PC_CODE_EXPIRED_TIME") : 0L;
        this.keyId = savedState != null && savedState.containsKey("PC_KEY_ID") ? savedState.getString("PC_KEY_ID") :
            (activity.getIntent().getExtras() != null ? activity.getIntent().getExtras().getString("PC_KEY_ID") : null);
        // Registered in the constructor because AndroidX requires registerForActivityResult before
        // the activity starts; results go to DispatchCallback kind 9.
        this.resultLauncher = activity.registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new DispatchCallback(9, this, activity));
    }

    /**
     * Step 3 and any other value do nothing here, because step 3 waits for onItemSelected.
     */
    public final void runStep() {
        switch(confirmStep) {
            case 1:
                DialogHelper.showTextDialogToBackStack(activity);
                keyProvider.loadKey(keyId);
                break;
            case 2:
                // getReadyKey assumes step 1 has loaded the key; the fetched transaction comes
                // back through ResultCallback2 kind 3.
                PCSDK.getTransaction(keyProvider.getReadyKey(), transactionId, new ResultCallback2(3, this));
                break;
            case 4:
                // Starts the fix with the shown transaction and the chosen resolution; the fixer
                // reports back through its callback, which is this presenter.
                transactionFixer.start(transaction, resolution);
                break;
        }
    }

    public final void nextStep() {
        Integer newStep = null;
        switch(confirmStep) {
            case 1:
                // with a known transaction, step 2 is skipped
                newStep = transaction != null ? 3 : 2;
                break;
            case 2:
                newStep = 3;
                break;
            case 3:
                newStep = 4;
                break;
        }
        // No case matches step 4, so the step stays at 4 and updateView and runStep run it again.
        if (newStep != null) {
            this.confirmStep = newStep;
        }
        // The view is updated before the work starts, so the dialog for step 2 or 4 is up before
        // the call begins.
        updateView();
        runStep();
    }

    public final void updateView() {
        switch(confirmStep) {
            case 2:
            case 4:
                DialogHelper.showTextDialogToBackStack(activity);
                break;
            case 1:
                break;
            case 3:
                ViewGroup stepContainer = activity.findViewById(ViewIds.stepContainer);
                // The step content is built only once; a later call finds children already present
                // and only dismisses the dialog.
                if (stepContainer.getChildCount() <= 0) {
                    String confirm = ResourceStrings.getString(activity, ResourceIds.pctransactionConfirm);
                    String decline = ResourceStrings.getString(activity, ResourceIds.pctransactionDecline);
                    actionItems = new ArrayList();
                    actionItems.add(new DecisionOption(ConfirmDecision.CONFIRM, confirm));
                    actionItems.add(new DecisionOption(ConfirmDecision.DECLINE, decline));
                    TextView tv = (TextView) activity.getLayoutInflater().inflate(LayoutIds.pctransaction_view_layout, null);
                    // The transaction token is rendered as Markdown, so transaction must be
                    // non-null by step 3.
                    Markwon.create(activity).setMarkdown(tv, transaction.token);
                    TextView toolbarTitle = activity.findViewById(ViewIds.appbar).findViewById(ViewIds.title);
                    toolbarTitle.setText(ResourceStrings.getString(activity, ResourceIds.pctransactionResolution));
                    activity.findViewById(ViewIds.step_layout).setVisibility(View.VISIBLE);
                    stepContainer.addView(tv);
                    activity.findViewById(ViewIds.actionsButton).setOnClickListener(new MultiClickListener(6, this));
                }
                DialogHelper.dismissDefaultDialog(activity);
                break;
        }
    }

    @Override
    public final void onItemSelected(Object item) {
        // The item must be a DecisionOption; its decision drives step 4 and the wording of later
        // dialogs.
        resolution = ((DecisionOption) item).decision;
        nextStep();
    }

    @Override
    public final void onCodeFailed(String shortCode, long expiredTime, String error) {
        this.shortCode = shortCode;
        this.codeExpiredTime = expiredTime;
        this.errors = error;
        this.state = FixerState.FAILED;
        // A non-null short code leads to the code-expired dialog with the code and its expiry;
        // without one, only the error text is shown.
        if (shortCode != null) {
            showOnlineFailedDialog();
        } else {
            String message = errors;
            FinishCallback listener = new FinishCallback(this, 1);
            DialogHelper.showInfoDialogWithListener(activity, message, listener);
        }
    }

    public final void showOnlineFailedDialog() {
        String errorMessage = ResourceStrings.getString(activity, resolution == ConfirmDecision.CONFIRM?
            ResourceIds.pctransactionOnlineConfirmFailed :
            ResourceIds.pctransactionOnlineDeclineFailed);
        // Needs a ready key; the code lifetime it gives (milliseconds) is passed to the dialog in seconds.
        PcUser user = keyProvider.getReadyKey();
        Bundle args = FragmentStringUtils.bundleOf("PC_ONLINE_CONFIRM_FAILED_TEXT", errorMessage);
        args.putString("PC_CONFIRMATION_CODE", shortCode);
        args.putString("Errors", errors);
        args.putLong("PC_CODE_EXPIRED_TIME", codeExpiredTime);
        // For example, a timeout of 30000 ms gives 30; the integer division drops any remainder,
        // so 29999 gives 29.
        args.putInt("CODE_TIME", (int) (user.getTimeoutFor(CodeType.PC_CODE_TYPE_SIGN) / 1000));
        FinishCallback listener = new FinishCallback(this, 0);
        // The dialog is shown only if none with this tag is already up. Any stale fragment with
        // the tag is removed first, so repeated failures do not add a second dialog.
        if (!DialogHelper.isDialogShowing(activity, "PCOnlineConfirmFailedDialog")) {
            DialogHelper.removeFragmentByTag(activity, "PCOnlineConfirmFailedDialog");
            CodeExpiredDialog dialog = new CodeExpiredDialog();
            dialog.setArguments(args);
            dialog.listener = listener;
            dialog.show(activity.getSupportFragmentManager(), "PCOnlineConfirmFailedDialog");
        }
    }

    @Override
    public final void onError(String error) {
        this.errors = error;
        this.state = FixerState.FAILED;
        // A null or empty error finishes the activity without showing a dialog.
        if (!TextUtils.isEmpty(errors)) {
            String message = errors;
            FinishCallback listener = new FinishCallback(this, 1);
            DialogHelper.showInfoDialogWithListener(activity, message, listener);
        } else {
            activity.finish();
        }
    }

    @Override
    public final void onCancel() {
        // A cancel moves the flow forward from the current step.
        nextStep();
    }

    @Override
    public final void onResultConfirmed() {
        // Any resolution other than CONFIRM, including null, is reported as DECLINED.
        this.state = resolution == ConfirmDecision.CONFIRM ? FixerState.CONFIRMED : FixerState.DECLINED;
        String message = ResourceStrings.getString(activity, state == FixerState.CONFIRMED ?
            ResourceIds.pctransactionConfirmed :
            ResourceIds.pctransactionDeclined);
        FinishCallback listener = new FinishCallback(this, 1);
        DialogHelper.showInfoDialogWithListener(activity, message, listener);
    }
}
