/*
 * Hosts the credit organisation information form. onCreate shows a fixed title, gives a
 * DictItemEditFragment a copy of the intent extras and wraps it in a CreditDocsEditFormController,
 * which getFormController exposes as an ActivityComponent. Files chosen in a picker (request 115)
 * go to the controller's onFilePicked, and all other results go to the base class. Back and Up
 * show an exit confirmation, goBackToParent performs the real back step, and the controller's
 * state is saved into the instance bundle.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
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
import app.screens.DictItemEditFragment;
import app.auth.ui.ActivityResultBaseActivity;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CreditDocsEditFormController;

import app.forms.ActivityComponent;
import app.callbacks.DictionaryActivity2;
import hosts.IBackPressHost;

public class CreditDocsFormActivity extends ActivityResultBaseActivity
    implements DictionaryActivity2, IBackPressHost
{

  public CreditDocsEditFormController controller;
  public ExitConfirmDialog            backPressHandler;

  @Override
  public void onCreate (@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With the inherited hasInitialized flag set, setup is skipped and this call leaves the
    // controller unassigned.
    if(hasInitialized)
      return;

    // Uses the generic dictionary item layout, which supplies the toolbar, app bar title and
    // content container found below.
    setContentView(LayoutIds.dictionary_item_form_activity);

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    ThemeUtils.applyActionBarIcon(this);

    View appbar = findViewById(ViewIds.appbar);
    TextView title = appbar.findViewById(ViewIds.title);
    title.setText(ResourceStrings.getString(this, ResourceIds.infoAboutCreditOrgsShort));

    // The Bundle copy constructor keeps the fragment's arguments separate from the intent's
    // extras.
    Bundle params = new Bundle(getIntent().getExtras());
    DictItemEditFragment fragment = new DictItemEditFragment();
    fragment.setArguments(params);

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(ViewIds.content, fragment, null);
    ft.commit();

    controller = new CreditDocsEditFormController(fragment, savedInstanceState);
    backPressHandler = new ExitConfirmDialog(this);
  }

  @Override
  public void goBackToParent () {
    super.onBackPressed();
  }

  @Nullable
  @Override
  public ActivityComponent getFormController () {
    // Callers see the controller only through the ActivityComponent type of the
    // DictionaryActivity2 contract.
    return controller;
  }


  @Override
  public void onActivityResult(final int requestCode,
                                  final int resultCode,
                                  Intent data)
  {
    switch (requestCode) {
      // file picker result
      case 115:
        // Cancelled picks are ignored; on success only the Uri from data.getData() is passed on.
        if (resultCode == RESULT_OK)
          controller.onFilePicked(data.getData());
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back shows the exit confirmation rather than closing the form.
    backPressHandler.showExitConfirm();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // Up follows the same confirmation path as the back button.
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

    // Saves controller state so the controller built from savedInstanceState after recreation can
    // restore it.
    controller.saveState(outState);
  }
}
