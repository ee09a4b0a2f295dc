package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.auth.ui.ActivityResultBaseActivity;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.InvoiceEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.InvoiceEditFormController;

/**
 * Form for an outgoing invoice or an act of completed work. After the first save the controller reopens it as EDIT through recreate(). Leaving asks first.
 */
public class InvoiceFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost {

    public InvoiceEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.editController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasInitialized) return;

        setContentView(LayoutIds.invoice_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        InvoiceEditFragment fragment = new InvoiceEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        this.editController = new InvoiceEditFormController(fragment, savedInstanceState);
        this.backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        this.backPressHandler.showExitConfirm();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.backPressHandler.showExitConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 75: a goods line added or edited in InvoiceGoodsFormActivity (InvoiceFieldsListener starts it)
        if (requestCode == 75 && resultCode == RESULT_OK) {
            ((DictionaryListener) this.editController.getFieldsListener()).onChangeItem(data.getExtras());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.editController.saveState(bundle);
    }
}
