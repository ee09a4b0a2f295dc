package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.auth.ui.ActivityResultBaseActivity;
import listeners.ControllerProvider;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.OneTimeServiceEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.OneTimeServiceEditFormController;

/**
 * Form for a new one-time service order; viewing an existing one goes through
 * FormUtils.showDocumentPetition. Leaving asks first, and a picked file goes to the controller.
 */
public class OneTimeServiceFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost {

    public OneTimeServiceEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.editController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasInitialized) return;

        // The frame (app bar and content) is the one the service petition form uses.
        setContentView(LayoutIds.service_petition_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        OneTimeServiceEditFragment fragment = new OneTimeServiceEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        this.editController = new OneTimeServiceEditFormController(fragment, savedInstanceState);
        this.backPressHandler = new ExitConfirmDialog(this);
    }

    @Override
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 115 is the file picker request (FormUtils).
        if (requestCode != 115) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            this.editController.onFilePicked(intent.getData());
        }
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
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.editController.saveState(bundle);
    }
}
