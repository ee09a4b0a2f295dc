/*
 * Drives a four-step confirm screen for one PC operation. Step 1 loads the key named by PC_KEY_ID,
 * step 2 fetches the operation by PC_OPERATION_ID, step 3 lists its transactions for selection,
 * and step 4 hands the chosen ids and decision to PCOperationFixer. advanceStep moves the step
 * forward, showStepUi updates the screen for it, and runCurrentStep starts that step's work. The
 * key provider, the SDK callbacks, the ConfirmationBar and the list adapter are all given this
 * presenter. When a saved Bundle is passed in, the step, state, decision, errors, selected ids,
 * transactions and counts are read back from it.
 */
package app.payconfirm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CallbackDispatcher;
import app.exchange.rate.ExchangeRatesPresenter;
import app.migration.LoadState;
import app.migration.PcKeyAuthListener;
import app.elbetor.ResultCallback2;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.callbacks.DealItemClickListener;
import app.selection.RefreshListener;
import app.ui.list.TransactionsAdapter;
import app.selection.SelectionController;
import app.selection.ConfirmationBar;
import app.util.DialogHelper;

import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;
import com.valritix.mbcphone.elbetor.transactions.PCOperationFixer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PCSDK;

public final class ConfirmOperationPresenter implements PcKeyAuthListener, StatusListener, ActionListener, DealItemClickListener, RefreshListener {
    public final AppCompatActivity activity;

    public final PCOperationFixer operationFixer;

    public final String keyId;

    public final String operationId;

    public final PCKeyProvider keyProvider;

    /**
     * volatile, so a write to the state is visible to every thread that reads it. It becomes
     * FAILED on errors, and CONFIRMED or DECLINED once showProgress reports counts.
     */
    public volatile OperationState state;

    /**
     * Holds the selected transaction ids in its items list while step 3 runs, and step 4 passes
     * that same list to the fixer as transactionIds.
     */
    public final ExchangeRatesPresenter selectionHolder;

    /**
     * Set from the DecisionOption the user picks and null until then; showProgress treats null
     * like DECLINE.
     */
    public ConfirmDecision resolution;

    /**
     * Text of the last error. It is an empty string when no saved value exists.
     */
    public String errors;

    /**
     * Totals reported by showProgress. showResult derives the failed count as allCount minus
     * successCount.
     */
    public int allCount;
    public int successCount;
    /**
     * Current step, from 1 to 4. advanceStep never moves it past 4.
     */
    public int step;
    /**
     * Rows for the step 3 list; null unless a saved Bundle supplies them.
     */
    public ArrayList<Transaction> transactions;

    public ConfirmOperationPresenter(AppCompatActivity activity, Bundle bundle) {
        this.activity = activity;
        // Ids come from the launching Intent, such as the extras
        // KeysListFragment.openConfirmScreen puts in.
        operationId = activity.getIntent().getExtras().getString("PC_OPERATION_ID");
        keyId = activity.getIntent().getExtras().getString("PC_KEY_ID");

        keyProvider = new PCKeyProvider(activity, bundle);
        keyProvider.callback = this;
        // A key passed in the Intent replaces whatever the provider holds and is marked READY, so
        // the key load of step 1 is not needed.
        PcUser key = (PcUser) activity.getIntent().getExtras().getSerializable("PC_KEY");
        if (key != null) {
            String password = activity.getIntent().getExtras().getString("PC_KEY_PASSWORD");
            keyProvider.clearKey();
            keyProvider.key = key;
            keyProvider.password = password;
            keyProvider.state = LoadState.READY;
        }
        // The fixer is built only after the provider holds its key, because step 4 reads the ready
        // key back through operationFixer.keyProvider.
        operationFixer = new PCOperationFixer(activity, keyProvider, this, bundle);

        selectionHolder = new ExchangeRatesPresenter(1);
        state = bundle != null ? (OperationState) bundle.getSerializable("STATE") : OperationState.EMPTY;
        // A saved CURRENT_STEP wins, then 2 when the Intent carries PC_KEY, otherwise 1. Example:
        // a first launch with PC_KEY and no Bundle starts at step 2, where the operation is
        // fetched straight away.
        step = bundle != null && bundle.containsKey("CURRENT_STEP") ? bundle.getInt("CURRENT_STEP") : activity.getIntent().getExtras() != null && activity.getIntent().getExtras().containsKey("PC_KEY") ? 2 : 1;
        resolution = bundle != null ? (ConfirmDecision) bundle.getSerializable("RESOLUTION") : null;
        errors = bundle != null && bundle.containsKey("Errors") ? bundle.getString("Errors") : "";
        // The selection list is cleared and then refilled only from the saved ids, so it starts
        // empty on a fresh launch.
        String[] selectedIds = bundle != null ? bundle.getStringArray("SELECTION_IDS") : null;
        List<String> selectedItems = selectedIds != null ? Arrays.asList(selectedIds) : null;
        ((List) selectionHolder.items).clear();
        if (selectedItems != null) {
            ((List) selectionHolder.items).addAll(selectedItems);
        }
        // Selection changes are reported back to this presenter.
        selectionHolder.handler = this;
        transactions = bundle != null ? (ArrayList<Transaction>) bundle.getSerializable("TRANSACTION_LIST") : null;
        // Both counts start at 0 when there is no Bundle.
        allCount = bundle != null ? bundle.getInt("ALL_COUNT") : 0;
        successCount = bundle != null ? bundle.getInt("SUCCESS_COUNT") : 0;
    }

    /**
     * The message is stored in errors and the state set to FAILED before the info dialog shows it.
     * The dialog's CallbackDispatcher decides what happens when it is dismissed.
     */
    @Override
    public final void showMessage(String message) {
        errors = message;
        state = OperationState.FAILED;

        CallbackDispatcher listener = new CallbackDispatcher(20, this);
        DialogHelper.showInfoDialogWithListener(activity, errors, listener);
    }

    /**
     * Moves one step forward and stops at 4, so a call at step 4 reruns the submit. It then
     * updates the UI before starting the step's work. Example: step 3 with a decision chosen
     * becomes 4, shows the progress dialog and submits.
     */
    public final void advanceStep() {
        switch (step) {
            case 1:
                step = 2;
                break;
            case 2:
                step = 3;
                break;
            case 3:
                step = 4;
                break;
            case 4:
                break;
        }
        showStepUi();
        runCurrentStep();
    }

    /**
     * Step 3 has no case here; it only waits for the user in the list built by showStepUi.
     */
    public final void runCurrentStep() {
        switch (step) {
            case 1:
                // Step 1 shows its progress dialog here, because showStepUi has no case for step
                // 1.
                DialogHelper.showTextDialogToBackStack(activity);
                keyProvider.loadKey(keyId);
                break;

            case 2: {
                // getReadyKey expects the key loaded in step 1 or passed in the Intent. The
                // operation comes back through ResultCallback2.
                PcUser pcKey = keyProvider.getReadyKey();
                PCSDK.getOperation(pcKey, operationId, new ResultCallback2(2, this));
                break;
            }
            case 4: {
                // The live selection list and the current decision are what get submitted.
                List<String> transactionIds = (List<String>) selectionHolder.items;
                ConfirmDecision resolution = this.resolution;
                PCOperationFixer operationFixer = this.operationFixer;

                operationFixer.reset();
                PcUser pcKey = operationFixer.keyProvider.getReadyKey();
                operationFixer.session = pcKey;
                operationFixer.operationId = operationId;
                operationFixer.transactionIds = transactionIds;
                operationFixer.resolution = resolution;
                // The fixer is reset and filled in completely before PCSDK.getOperation runs, so that the
                // callback sees the current ids and decision.
                operationFixer.state = ProcessState.IN_PROCESS;
                operationFixer.resumed = true;
                PCSDK.getOperation(pcKey, operationId, new OperationFixerCallback(operationFixer));
                break;
            }
        }
    }

    /**
     * While selectionHolder.loading is set, every transaction in the adapter is added to the
     * selection; the whole list is then redrawn. With no adapter items, only the redraw happens.
     */
    @Override
    public final void refresh() {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(ViewIds.recyclerView);
        TransactionsAdapter adapter = (TransactionsAdapter) recyclerView.getAdapter();
        ExchangeRatesPresenter selectionHolder = this.selectionHolder;
        if (selectionHolder.loading) {
            List<Transaction> transactions = (List<Transaction>) adapter.items3;
            if (transactions != null) {
                for (Transaction transaction : transactions) {
                    selectionHolder.addItem(transaction);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A CONFIRM decision ends as CONFIRMED, and any other value, including null, ends as DECLINED.
     * The counts are then stored and shown.
     */
    @Override
    public final void showProgress(int total, int success) {
        state = resolution == ConfirmDecision.CONFIRM ? OperationState.CONFIRMED : OperationState.DECLINED;
        allCount = total;
        successCount = success;
        showResult();
    }

    /**
     * Steps 2 and 4 show a progress dialog, and step 3 replaces the app bar with the selection
     * controls and builds the list. Step 1 changes nothing here.
     */
    public final void showStepUi() {
        switch (step) {
            case 2:
            case 4:
                DialogHelper.showTextDialogToBackStack(activity);
                break;
            case 3:
                AppCompatActivity activity = this.activity;
                // The action bar and app bar are hidden so the ConfirmationBar in
                // edit_selection_controls_container takes their place.
                activity.getSupportActionBar().hide();
                activity.findViewById(ViewIds.appbar).setVisibility(View.GONE);
                activity.findViewById(ViewIds.edit_selection_controls_container).setVisibility(View.VISIBLE);
                activity.findViewById(ViewIds.recyclerView).setVisibility(View.VISIBLE);
                ViewGroup rootLayout = activity.findViewById(ViewIds.edit_selection_controls_container);
                ViewGroup actionsView = activity.findViewById(ViewIds.btn_actions);
                Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.content);
                ExchangeRatesPresenter selectionHolder = this.selectionHolder;
                // The bar gets the selection holder and this presenter, and starts in cancel mode.
                new ConfirmationBar(currentFragment, rootLayout, actionsView, selectionHolder, this).showCancelMode();
                // Each time step 3 is shown, a new adapter is made. Row taps go to onItemClick,
                // and selectionHolder acts as its filter.
                TransactionsAdapter adapter = new TransactionsAdapter();
                RecyclerView recyclerView = activity.findViewById(ViewIds.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(adapter);
                adapter.clickListener = this;
                adapter.filter = selectionHolder;
                List<Transaction> transactions = this.transactions;
                adapter.items3 = transactions;
                // Same select-all pass as refresh, done while the list is first filled.
                if (selectionHolder.loading && transactions != null) {
                    for (Transaction transaction : transactions) {
                        selectionHolder.addItem(transaction);
                    }
                }
                adapter.notifyDataSetChanged();
                // The default dialog is closed once the list is on screen.
                DialogHelper.dismissDefaultDialog(this.activity);
                break;
        }
    }

    /**
     * The template gets the total, succeeded and failed counts. Example: allCount 5 and
     * successCount 3 give the arguments 5, 3, 2.
     */
    public final void showResult() {
        int msg = ResourceIds.pcoperationProcessingResultTmpl;
        Object[] args = {allCount, successCount, allCount - successCount};
        String message = ResourceStrings.getFormattedString(activity, msg, args);
        CallbackDispatcher listener = new CallbackDispatcher(20, this);
        DialogHelper.showInfoDialogWithListener(activity, message, listener);
    }

    /**
     * The data is a DecisionOption. Its decision is stored before advanceStep, so step 4 submits
     * it.
     */
    @Override
    public final void onItemSelected(Object data) {
        DecisionOption option = (DecisionOption) data;
        resolution = option.decision;
        advanceStep();
    }

    /**
     * Same as showMessage, except that a null error closes the activity without a dialog. The
     * state is FAILED in both cases.
     */
    @Override
    public final void onError(String error) {
        errors = error;
        state = OperationState.FAILED;
        if (errors != null) {
            CallbackDispatcher listener = new CallbackDispatcher(20, this);
            DialogHelper.showInfoDialogWithListener(activity, errors, listener);
        } else {
            activity.finish();
        }
    }

    /**
     * Cancel also calls advanceStep, so it moves forward with whatever resolution is already set.
     */
    @Override
    public final void onCancel() {
        advanceStep();
    }

    /**
     * Toggles the tapped row's transaction in the selection, then redraws only row i.
     */
    @Override
    public final void onItemClick(int i) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(ViewIds.recyclerView);
        TransactionsAdapter adapter = (TransactionsAdapter) recyclerView.getAdapter();
        List<Transaction> transactions = (List<Transaction>) adapter.items3;
        Transaction transaction = transactions != null ? transactions.get(i) : null;
        ExchangeRatesPresenter selectionHolder = this.selectionHolder;
        List<String> selectedIds = (List<String>) selectionHolder.items;
        // Removing an id also clears selectionHolder.loading and tells the SelectionController, if
        // any, the new count. Example: ids [a, b] and a tap on b leave [a] and call
        // updateSelection(1, true).
        if (selectedIds.contains(transaction.id)) {
            List<String> ids = (List<String>) selectionHolder.items;
            ids.remove(transaction.id);
            selectionHolder.loading = false;
            SelectionController controller = (SelectionController) selectionHolder.callback;
            if (controller != null) {
                List<String> remainingIds = (List<String>) selectionHolder.items;
                int count = remainingIds.size();
                controller.updateSelection(count, true);
            }
        } else {
            selectionHolder.addItem(transaction);
        }
        adapter.notifyItemChanged(i);
    }
}
