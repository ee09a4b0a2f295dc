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
import app.screens.BaseFragment;
import app.screens.FreeDocumentEditFragment;
import app.screens.FreeDocumentViewFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.FreeDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.FreeDocumentViewFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

/**
 * Free document screen: ActionID VIEW shows a document, any other action (NEW, REPLY...) opens the
 * edit form, which asks before leaving and takes picked files.
 */
public class FreeDocumentFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost {

    public IDocumentFormController formController;
    /** Set only for the edit form. */
    public FreeDocumentEditFormController editController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IDocumentFormController getFormController() {
        return this.formController;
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

        boolean view = "VIEW".equals(getIntent().getStringExtra("ActionID"));
        BaseFragment fragment = view ? new FreeDocumentViewFragment() : new FreeDocumentEditFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment, null).commit();
        if (view) {
            this.formController = new FreeDocumentViewFormController(fragment, savedInstanceState);
        } else {
            this.editController = new FreeDocumentEditFormController(fragment, savedInstanceState);
            this.formController = this.editController;
            this.backPressHandler = new ExitConfirmDialog(this);
        }
    }

    @Override
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 115 is the file picker request (FormUtils).
        if (requestCode != 115 || this.editController == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            this.editController.onFilePicked(intent.getData());
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.backPressHandler != null) {
            this.backPressHandler.showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.formController.saveState(bundle);
    }
}
