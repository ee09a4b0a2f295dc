package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.document.actions.DocumentUtils2;
import app.auth.ui.ActivityResultBaseActivity;
import app.forms.DocumentDataProvider;
import listeners.DocumentDataListener;
import listeners.ControllerProvider;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.ReferencePetitionEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.ReferencePetitionEditFormController;

/**
 * Form for a new reference petition; viewing an existing one goes through
 * FormUtils.showDocumentPetition. Leaving asks first.
 */
public class ReferencePetitionFormActivity extends ActivityResultBaseActivity implements ControllerProvider, DocumentDataProvider, IBackPressHost {

    public ReferencePetitionEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.editController;
    }

    @Override
    public final DocumentDataListener getDocumentDataListener() {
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
        ((TextView) findViewById(ViewIds.title)).setText(DocumentUtils2.getDocumentFullTitle(this, "ReferenceRequest"));

        ReferencePetitionEditFragment fragment = new ReferencePetitionEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        this.editController = new ReferencePetitionEditFormController(fragment, savedInstanceState);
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
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.editController.saveState(bundle);
    }
}
