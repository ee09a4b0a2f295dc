package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.callbacks.DictionaryActivity2;
import app.forms.ActivityComponent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import hosts.IBackPressHost;

import com.valritix.mbcphone.widget.forms.InvoiceGoodsFormController;

/**
 * Form for one goods line of an invoice or act: opened with DATA and Position to edit a line,
 * without them to add one. The line comes back in the result; Back and Up ask before leaving.
 */
public class InvoiceGoodsFormActivity extends ActivityResultBaseActivity implements DictionaryActivity2, IBackPressHost {

    public InvoiceGoodsFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.invoice_goods_form_activity);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        int titleResId = getIntent().getExtras() != null && getIntent().getExtras().containsKey("DATA")
                ? ResourceIds.editGoodsTitle : ResourceIds.addGoodsTitle;
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, titleResId));

        formController = new InvoiceGoodsFormController(this, savedInstanceState);
        formController.drawForm();
        backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final ActivityComponent getFormController() {
        return formController;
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
