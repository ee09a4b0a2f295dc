package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth.ui.ActivityResultBaseActivity;
import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.AcquiringCashierFormController;

/**
 * Form for one cashier of a mobile acquiring document, opened for result 76 from the cashier list.
 * An intent with "Position" edits that cashier; without it a new one is added. Back and Up ask for
 * confirmation.
 */
public class AcquiringCashierFormActivity extends ActivityResultBaseActivity implements IBackPressHost {

    public AcquiringCashierFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.acquiring_cashier_form_activity);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        Bundle extras = getIntent().getExtras();
        int titleResId = extras != null && extras.containsKey("Position") ? ResourceIds.cashierData : ResourceIds.addCashier;
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, titleResId));

        formController = new AcquiringCashierFormController(this, savedInstanceState);
        formController.drawForm();
        backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final void goBackToParent() {
        // Calls super, because this class's onBackPressed would show the dialog again.
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        backPressHandler.showExitConfirm();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backPressHandler.showExitConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        formController.saveState(outState);
    }
}
