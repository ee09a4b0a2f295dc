package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.CurDealViewFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.CurDealViewFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Shows one currency deal of a currency transfer, read-only. The extras carry the title, the
 * transfer's id (DOCUMENT_ID) and the deal itself (Document); they are handed to the view fragment.
 */
public class CurDealFormActivity extends ActivityResultBaseActivity {

  public CurDealViewFormController controller;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasInitialized) return;

    setContentView(LayoutIds.cur_deal_form_activity);

    final Bundle params = getIntent().getExtras();

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    ThemeUtils.applyActionBarIcon(this);

    TextView title = findViewById(ViewIds.title);
    title.setText(params != null ? params.getString("Title") : null);

    Bundle fragmentArgs = new Bundle();
    if (params != null) {
      fragmentArgs.putAll(params);
    }
    CurDealViewFragment fragment = new CurDealViewFragment();
    fragment.setArguments(fragmentArgs);

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(ViewIds.content, fragment, null);
    ft.commit();

    controller = new CurDealViewFormController(fragment, savedInstanceState);
  }

  @Override
  public IFormController getFormController() {
    return controller;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    if (controller != null) {
      controller.saveState(outState);
    }
  }
}
