/*
 * Hosts confirmation of a single PC transaction through a TransactionConfirmPresenter built from
 * the saved state. When started fresh without a transaction or transaction id in its extras, it
 * first launches the QR scanner through the presenter's result launcher. On each resume, once the
 * presenter holds a transaction or an id, the restored state decides whether to start the step,
 * show a confirmed or declined message, show a failure dialog or redraw the view.
 * onSaveInstanceState stores the presenter's fields plus the key provider and transaction fixer
 * state.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.payconfirm.FinishCallback;
import app.payconfirm.FixerState;
import app.payconfirm.TransactionConfirmPresenter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.ConfirmPcTransactionFragment;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.Keyboard;

import tech.brisavik.sdk.core.Transaction;

public class ConfirmPCTransactionActivity extends StatusBarColorActivity {

  public TransactionConfirmPresenter transactionController;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasInitialized) {
      return;
    }
    setContentView(LayoutIds.confirm_pctransaction_activity);
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ThemeUtils.applyActionBarIcon(this);
    TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
    title.setText(ResourceStrings.getString(this, ResourceIds.confirmPctransactionTitle));
    ConfirmPcTransactionFragment fragment = new ConfirmPcTransactionFragment();
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(ViewIds.content, fragment, null);
    transaction.commit();
    transactionController = new TransactionConfirmPresenter(this, savedInstanceState);
    Bundle extras = getIntent().getExtras();
    // Scanning starts only on a first creation with neither PC_TRANSACTION nor PC_TRANSACTION_ID
    // in the extras; a recreation never relaunches the scanner.
    if (savedInstanceState == null && (extras == null || (!extras.containsKey("PC_TRANSACTION")
        && !extras.containsKey("PC_TRANSACTION_ID")))) {
      TransactionConfirmPresenter presenter = transactionController;
      String hint = ResourceStrings.getString(presenter.activity, ResourceIds.elbetorScanTransactionQrValueTitle);
      Intent intent = new Intent(presenter.activity, QrScannerActivity.class);
      // The scan request is tagged SCAN_PC_QR_CODE and carries a localized hint text.
      intent.putExtra("ActionID", "SCAN_PC_QR_CODE");
      intent.putExtra("Hint", hint);
      presenter.resultLauncher.launch(intent);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    TransactionConfirmPresenter presenter = transactionController;
    // Without a transaction or an id there is nothing to show, so resume does nothing.
    if (presenter.transaction != null || presenter.transactionId != null) {
      // Dispatch on the ordinal of the restored transaction state
      int ordinal = presenter.state.ordinal();
      // Ordinal 0 starts the step; 2 or 3 show a result message; 4 shows a failure dialog; every
      // other ordinal just updates the view.
      if (ordinal != 0) {
        if (ordinal != 2 && ordinal != 3) {
          if (ordinal != 4) {
            presenter.updateView();
          } else if (presenter.confirmStep == 4 && presenter.shortCode != null) {
            presenter.showOnlineFailedDialog();
          } else {
            DialogHelper.showInfoDialogWithListener(presenter.activity,
                presenter.errors, new FinishCallback(presenter, 1));
          }
        } else {
          int messageId;
          // Ordinals 2 and 3 share one dialog: only CONFIRMED picks the confirmed text, and any
          // other state in this branch gets the declined text.
          if (presenter.state == FixerState.CONFIRMED) {
            messageId = ResourceIds.pctransactionConfirmed;
          } else {
            messageId = ResourceIds.pctransactionDeclined;
          }
          String message = ResourceStrings.getString(presenter.activity, messageId);
          DialogHelper.showInfoDialogWithListener(presenter.activity,
              message, new FinishCallback(presenter, 1));
        }
      } else {
        // The state moves to IN_PROCESS before the view update and runStep, so any state saved
        // afterwards shows a step in progress.
        presenter.state = FixerState.IN_PROCESS;
        presenter.updateView();
        presenter.runStep();
      }
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    TransactionConfirmPresenter presenter = transactionController;
    outState.putInt("PC_CONFIRM_TRANSACTION_STEP", presenter.confirmStep);
    outState.putSerializable("STATE", presenter.state);
    // Resolution and errors are put unconditionally, since Bundle accepts null values; the fields
    // below are written only when set.
    outState.putSerializable("PC_TRANSACTION_RESOLUTION", presenter.resolution);
    outState.putString("Errors", presenter.errors);
    Transaction transaction = presenter.transaction;
    if (transaction != null) {
      outState.putSerializable("PC_TRANSACTION", transaction);
    }
    String transactionId = presenter.transactionId;
    if (transactionId != null) {
      outState.putString("PC_TRANSACTION_ID", transactionId);
    }
    String shortCode = presenter.shortCode;
    if (shortCode != null) {
      outState.putString("PC_TRANSACTION_SHORT_CODE", shortCode);
    }
    long expiredTime = presenter.codeExpiredTime;
    // The expiry time is saved only when positive; zero or a negative value leaves the key absent.
    if (expiredTime > 0) {
      outState.putLong("PC_CODE_EXPIRED_TIME", expiredTime);
    }
    String keyId = presenter.keyId;
    if (keyId != null) {
      outState.putString("PC_KEY_ID", keyId);
    }
    // The key provider and the transaction fixer each add their own entries to the same bundle.
    presenter.keyProvider.saveState(outState);
    presenter.transactionFixer.saveState(outState);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    // Up calls the superclass back handling directly and then hides the soft keyboard.
    super.onBackPressed();
    Keyboard.hideKeyboard(this);
    return true;
  }
}
