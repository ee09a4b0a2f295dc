/*
 * Hosts the confirmation of a PC operation: it places a ConfirmPcoperationFragment and creates a
 * ConfirmOperationPresenter from the saved state bundle. Depending on the presenter's state,
 * onCreate starts a new run, shows a result, shows an error dialog or redraws the current step.
 * onSaveInstanceState writes the presenter's step, state, errors, selections, decision and
 * transactions, its key provider's state and its operation fixer's fields into the bundle, so a
 * recreated presenter can pick up where it left off.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.callbacks.CallbackDispatcher;
import app.payconfirm.ConfirmDecision;
import app.payconfirm.ConfirmOperationPresenter;
import app.payconfirm.OperationState;
import app.payconfirm.StringArrayFactory;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.screens.ConfirmPcoperationFragment;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.elbetor.transactions.PCOperationFixer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.payconfirm.OperationResult;

public class ConfirmPCOperationActivity extends StatusBarColorActivity {

  public ConfirmOperationPresenter operationController;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasInitialized) {
      return;
    }
    setContentView(LayoutIds.confirm_pcoperation_activity);
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ThemeUtils.applyActionBarIcon(this);
    TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
    title.setText(ResourceStrings.getString(this, ResourceIds.confirmPcoperationTitle));
    ConfirmPcoperationFragment fragment = new ConfirmPcoperationFragment();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(ViewIds.content, fragment, null);
    transaction.commit();
    // The presenter is built from savedInstanceState, and its state then decides what the screen
    // shows.
    operationController = new ConfirmOperationPresenter(this, savedInstanceState);
    // Dispatch on the ordinal of the restored operation state
    int ordinal = operationController.state.ordinal();
    // Ordinal 0 starts a new run (else branch); 2 or 3 show the result; 4 shows the stored errors
    // in a dialog whose listener is CallbackDispatcher(20, presenter); every other ordinal just
    // redraws the current step.
    if (ordinal != 0) {
      if (ordinal != 2 && ordinal != 3) {
        if (ordinal != 4) {
          operationController.showStepUi();
        } else {
          DialogHelper.showInfoDialogWithListener(this, operationController.errors, new CallbackDispatcher(20, operationController));
        }
      } else {
        operationController.showResult();
      }
    } else {
      // The state moves to IN_PROCESS before the UI is drawn and the step runs, so any state saved
      // from here on reflects a run in progress.
      operationController.state = OperationState.IN_PROCESS;
      operationController.showStepUi();
      operationController.runCurrentStep();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ConfirmOperationPresenter presenter = this.operationController;
    outState.putInt("CURRENT_STEP", presenter.step);
    outState.putSerializable("STATE", presenter.state);
    outState.putString("Errors", presenter.errors);
    // Selection ids are written only when there are some; an empty selection leaves SELECTION_IDS
    // absent.
    if (!((List) presenter.selectionHolder.items).isEmpty()) {
      outState.putStringArray("SELECTION_IDS",
          (String[]) ((List) presenter.selectionHolder.items).stream().toArray(new StringArrayFactory(0)));
    }
    ConfirmDecision resolution = presenter.resolution;
    if (resolution != null) {
      // Nullable fields are saved only when set, so restoring code has to treat a missing key as
      // null.
      outState.putSerializable("RESOLUTION", resolution);
    }
    ArrayList transactionList = presenter.transactions;
    if (transactionList != null) {
      outState.putSerializable("TRANSACTION_LIST", transactionList);
    }
    // The key provider adds its own entries to the same bundle.
    presenter.keyProvider.saveState(outState);
    PCOperationFixer fixer = presenter.operationFixer;
    // The fixer state is always saved; its remaining fields are written only when non-null.
    outState.putSerializable("TRANSACTION_FIX_STATE", fixer.state);
    OperationResult fixResult = fixer.result;
    if (fixResult != null) {
      outState.putSerializable("TRANSACTION_FIX_RESULT", fixResult);
    }
    String operationId = fixer.operationId;
    if (operationId != null) {
      outState.putString("OPERATION_ID", operationId);
    }
    Collection transactionIds = fixer.transactionIds;
    if (transactionIds != null) {
      // The id collection is turned into a String[] because Bundle stores string arrays, not
      // collections.
      outState.putStringArray("TRANSACTION_IDS", (String[]) transactionIds.stream().toArray(new StringArrayFactory(1)));
    }
    ConfirmDecision fixResolution = fixer.resolution;
    if (fixResolution != null) {
      outState.putSerializable("TRANSACTION_FIX_RESOLUTION", fixResolution);
    }
    String fixErrors = fixer.errors;
    if (fixErrors != null) {
      outState.putString("TRANSACTION_FIX_ERRORS", fixErrors);
    }
    outState.putInt("ALL_COUNT", fixer.allCount);
    outState.putInt("SUCCESS_COUNT", fixer.successCount);
    outState.putInt("ALL_COUNT", presenter.allCount);
    outState.putInt("SUCCESS_COUNT", presenter.successCount);
  }
}
