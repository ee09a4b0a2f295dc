package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.callbacks.DictionaryActivity2;
import app.forms.ActivityComponent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.ZHKUPaymentFormController;

/**
 * Builds the housing and utilities (ZHKU) part of a payment ground. Opened from the payment form
 * with the current ground under "GROUND"; the built ground goes back in the result under the same
 * key when the user taps the build button.
 */
public class ZHKUPaymentFormActivity extends ActivityResultBaseActivity implements DictionaryActivity2 {

    public ZHKUPaymentFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.zhkupayment_form_activity);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.paymentGround));

        formController = new ZHKUPaymentFormController(this, savedInstanceState);
        formController.drawForm();
    }

    @Override
    public final ActivityComponent getFormController() {
        return formController;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up hands the built ground back to the payment (ZHKUPaymentFormController.onFormExit).
        if (item.getItemId() == android.R.id.home) {
            formController.onFormExit();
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
