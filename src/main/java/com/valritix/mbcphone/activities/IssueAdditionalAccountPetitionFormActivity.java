package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import listeners.ControllerProvider;
import hosts.IBackPressHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.forms.DocumentDataProvider;
import app.screens.IssueAdditionalAccountPetitionEditFragment;
import listeners.DocumentDataListener;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionEditFormController;

/**
 * Form for a petition to open an additional account; a picked file goes to the controller. Leaving asks first.
 */
public class IssueAdditionalAccountPetitionFormActivity extends ActivityResultBaseActivity implements ControllerProvider, DocumentDataProvider, IBackPressHost {

    public IssueAdditionalAccountPetitionEditFormController editController;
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

        setContentView(LayoutIds.issue_additional_account_petition_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.openingAdditionalAccountTitle));

        IssueAdditionalAccountPetitionEditFragment fragment = new IssueAdditionalAccountPetitionEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        this.editController = new IssueAdditionalAccountPetitionEditFormController(fragment, savedInstanceState);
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
