/*
 * Hosts the B2B QR code creation form. onCreate sets a fixed title, gives a
 * CreateQrCodeB2bPetitionEditFragment a copy of all intent extras, puts it in the content
 * container and builds a CreateQRCodeB2BPetitionEditFormController around it. One controller
 * object serves both as the form controller and as the document data listener. Back and Up show an
 * exit confirmation, goBackToParent runs the real back step, and the controller's state is written
 * to the instance bundle so it can be rebuilt from savedInstanceState.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.CreateQrCodeB2bPetitionEditFragment;
import app.auth.ui.ActivityResultBaseActivity;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.base.BaseActivity;
import app.forms.DocumentDataProvider;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;
import hosts.IBackPressHost;

public class CreateQRCodeB2BPetitionFormActivity extends ActivityResultBaseActivity
    implements ControllerProvider, IBackPressHost, DocumentDataProvider
{

  /**
   * The same instance answers getFormController and getDocumentDataListener.
   */
  public CreateQRCodeB2BPetitionEditFormController controller;
  public ExitConfirmDialog                         backPressHandler;

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the inherited hasInitialized flag is set, setup stops here and this call does not
    // assign the controller.
    if(hasInitialized)
      return;

    setContentView(LayoutIds.create_qr_code_b2b_petition_form_activity);

    final Bundle params = getIntent().getExtras();

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    ThemeUtils.applyActionBarIcon(this);

    String title = ResourceStrings.getString(this, ResourceIds.createQrB2B);
    View appbar = findViewById(ViewIds.appbar);
    TextView appTitle = appbar.findViewById(ViewIds.title);
    appTitle.setText(title);

    CreateQrCodeB2bPetitionEditFragment documentFragment = new CreateQrCodeB2bPetitionEditFragment();


    Bundle fragmentArgs = new Bundle();
    // Copies the intent extras into a fresh bundle, so the fragment's arguments are a separate
    // object from the intent's extras.
    fragmentArgs.putAll(params);

    documentFragment.setArguments(fragmentArgs);

    final FragmentManager fm = getSupportFragmentManager();
    final FragmentTransaction ft = fm.beginTransaction();
    ft.replace(ViewIds.content, documentFragment, null);
    ft.commit();

    // The controller is created right after the commit, from the same fragment instance and the
    // saved state.
    controller = new CreateQRCodeB2BPetitionEditFormController(documentFragment, savedInstanceState);

    backPressHandler = new ExitConfirmDialog(this);
  }

  @Override
  public void goBackToParent () {
    // Runs the inherited back handling, skipping this class's confirming onBackPressed.
    super.onBackPressed();
  }

  @Nullable
  @Override
  public IDocumentFormController getFormController () {
    return controller;
  }

  @Override
  public DocumentDataListener getDocumentDataListener() {
    return controller;
  }

  @Override
  public void onBackPressed() {
    // Back shows the exit confirmation instead of leaving.
    backPressHandler.showExitConfirm();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The Up arrow is treated like the back button and asks for confirmation.
      case android.R.id.home:
        backPressHandler.showExitConfirm();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saves controller state next to the activity's own state, for the controller built from
    // savedInstanceState on recreation.
    controller.saveState(outState);
  }
}
