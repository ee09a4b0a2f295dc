package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.document.actions.DocumentUtils2;
import app.auth.ui.ActivityResultBaseActivity;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.AcquiringEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.AcquiringEditFormController;

/**
 * Form for a phone or trade acquiring statement (new, edit or copy); the controller reads the document type from the intent. Leaving asks first.
 */
public class AcquiringFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost {

    public AcquiringEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.editController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasInitialized) return;

        setContentView(LayoutIds.acquiring_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(DocumentUtils2.getDocumentFullTitle(this, getIntent().getStringExtra("DocumentType")));

        AcquiringEditFragment fragment = new AcquiringEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        this.editController = new AcquiringEditFormController(fragment, savedInstanceState);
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
        // 76: a cashier added or edited in AcquiringCashierFormActivity (MobileAcquiringFieldsListener starts it)
        if (requestCode == 76 && resultCode == RESULT_OK) {
            ((DictionaryListener) this.editController.getFieldsListener()).onChangeItem(data.getExtras());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.editController.saveState(bundle);
    }
}
