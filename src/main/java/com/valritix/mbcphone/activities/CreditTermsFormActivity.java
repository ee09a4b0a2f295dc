/*
 * Hosts the credit terms form. onCreate shows a fixed title, copies any intent extras into the
 * arguments of a CreditPetitionEditAltFragment and wraps the fragment in a
 * CreditTermsEditFormController. An OK result for request 11 is handed to the controller's fields
 * listener through FormUtils before the base class handles results. Back and Up show an exit
 * confirmation, goBackToParent performs the real back step, and the controller's state is saved
 * into the instance bundle.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.CreditPetitionEditAltFragment;
import app.auth.ui.ActivityResultBaseActivity;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CreditTermsEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import listeners.ControllerProvider;
import hosts.IBackPressHost;

public class CreditTermsFormActivity extends ActivityResultBaseActivity
    implements ControllerProvider, IBackPressHost
{

  public ExitConfirmDialog      backPressHandler;
  public CreditTermsEditFormController controller;

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Setup is skipped when the inherited hasInitialized flag is true, so this call does not
    // assign the controller.
    if(hasInitialized)
      return;

    // Shares its layout with CreditPetitionFormActivity.
    setContentView(LayoutIds.credit_petition_form_activity);

    final Bundle params = getIntent().getExtras();

    final Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    ThemeUtils.applyActionBarIcon(this);

    // The title view is looked up in the whole layout, not inside the app bar.
    TextView title = findViewById(ViewIds.title);
    title.setText(ResourceStrings.getString(this, ResourceIds.termsOfCredit));

    Bundle fragmentArgs = new Bundle();

    // Extras are optional here; without them the fragment gets an empty argument bundle.
    if (params != null) {
      fragmentArgs.putAll(params);
    }

    final CreditPetitionEditAltFragment fragment = new CreditPetitionEditAltFragment();
    fragment.setArguments(fragmentArgs);

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(ViewIds.content, fragment, null);
    ft.commit();

    // The controller is built from the fragment just committed and from the saved state.
    controller = new CreditTermsEditFormController(fragment, savedInstanceState);
    backPressHandler = new ExitConfirmDialog(this);
  }

  @Override
  public void goBackToParent () {
    // Uses the inherited back handling, skipping this class's confirming onBackPressed.
    super.onBackPressed();
  }

  @Nullable
  @Override
  public IDocumentFormController getFormController () {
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
      case android.R.id.home:
        // The Up arrow leads to the same confirmation.
        backPressHandler.showExitConfirm();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    // The delivery address form (AddressFormActivity, request 11) hands its address to the fields.
    if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
      app.util.FormUtils.notifyDictionaryResult(data.getExtras(), controller.getFieldsListener());
    }
    // Every result still goes to the base class, request 11 included after it has been handled
    // above.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onSaveInstanceState (final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves controller state so that the controller built from savedInstanceState can restore it
    // after recreation.
    controller.saveState(outState);
  }
}
