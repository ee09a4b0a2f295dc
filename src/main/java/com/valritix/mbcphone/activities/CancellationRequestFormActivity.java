/*
 * Hosts the cancellation request form: it reads optional action, record, document and revoke type
 * extras from the intent, forwards only those present to a CancellationRequestEditFragment and
 * wraps the fragment in an edit form controller. A new intent rebuilds the whole form from
 * scratch. A result for request code 1 hands the chosen document to the controller. Back and Up
 * both open an exit confirmation, and goBackToParent performs the actual back navigation.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.CancellationRequestEditFragment;
import app.attachment.upload.ResourceStrings;
import app.util.ThemeUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.forms.CancellationRequestEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import listeners.ControllerProvider;
import hosts.IBackPressHost;

public class CancellationRequestFormActivity extends ActivityResultBaseActivity implements ControllerProvider,
    IBackPressHost {

  /**
   * Created in onCreate after initForm; back and Up both go through it.
   */
  public ExitConfirmDialog exitHandler;
  public CancellationRequestEditFormController editFormController;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasInitialized) {
      return;
    }
    setContentView(LayoutIds.cancellation_request_form_activity);
    initForm(savedInstanceState);
    exitHandler = new ExitConfirmDialog(this);
  }

  public final void initForm(Bundle savedInstanceState) {
    // Stays "NEW" when the intent has no extras or no ActionID key; the other three values stay
    // null in that case.
    String actionID = "NEW";
    String recordID = null;
    BaseDocument cancelDoc = null;
    String revokeType = null;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      if (bundle.containsKey("ActionID")) {
        // containsKey guards the default, so a key that is present but holds null replaces "NEW"
        // with null.
        actionID = bundle.getString("ActionID");
      }
      recordID = bundle.getString("BankRecordID");
      cancelDoc = bundle.getParcelable("CancelDocument");
      revokeType = bundle.getString("REVOKE_DOCUMENT_TYPE");
    }
    setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ThemeUtils.applyActionBarIcon(this);
    TextView tvTitle = (TextView) findViewById(ViewIds.title);
    tvTitle.setText(ResourceStrings.getString(this, ResourceIds.cancellationRequest));

    Bundle args = new Bundle();
    args.putString("ActionID", actionID);
    // Null values are left out, so the fragment sees an absent key rather than a null entry.
    if (recordID != null) {
      args.putString("BankRecordID", recordID);
    }
    if (cancelDoc != null) {
      args.putParcelable("CancelDocument", cancelDoc);
    }
    if (revokeType != null) {
      args.putString("REVOKE_DOCUMENT_TYPE", revokeType);
    }
    CancellationRequestEditFragment editFragment = new CancellationRequestEditFragment();
    editFragment.setArguments(args);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(ViewIds.content, editFragment, null);
    transaction.commit();
    editFormController = new CancellationRequestEditFormController(editFragment, savedInstanceState);
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent in initForm read the new extras; passing null state builds a fresh
    // controller and replaces the old fragment without restoring anything.
    setIntent(intent);
    initForm(null);
  }

  @Override
  public final IDocumentFormController getFormController() {
    return editFormController;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 is handled here; any other code is left to the base class.
    if (requestCode != 1) {
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }
    switch (resultCode) {
      case RESULT_OK:
        // Only RESULT_OK with extras reaches the controller; other result codes and empty data are
        // ignored. The "CancelDocument" value is passed on as read, null included.
        if (data != null && data.getExtras() != null) {
          BaseDocument cancelDoc = data.getExtras().getParcelable("CancelDocument");
          editFormController.onDocumentForRevokeSelected(cancelDoc);
        }
        break;
    }
  }

  @Override
  public final void onBackPressed() {
    // Back never leaves directly; it only shows the exit confirmation.
    exitHandler.showExitConfirm();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    exitHandler.showExitConfirm();
    return true;
  }

  @Override
  public final void goBackToParent() {
    // Calls the superclass back handling, since this class's own onBackPressed only shows the
    // dialog.
    super.onBackPressed();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    editFormController.saveState(outState);
  }

}
