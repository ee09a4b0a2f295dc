package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.ExportFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.ExportFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Export of a statement or of corporate card operations (extra ExportType), sent by e-mail
 * (ActionID EXPORT) or downloaded (DOWNLOAD); the other extras are the filter of the export.
 */
public class ExportActivity extends ActivityResultBaseActivity {

    public ExportFormController controller;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.export_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        int titleId = "CorpCardOperations".equals(getIntent().getStringExtra("ExportType"))
                ? ResourceIds.corpCardOperationsExportTitle : ResourceIds.statementExport;
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, titleId));

        ExportFragment fragment = new ExportFragment();
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content, fragment, null);
        transaction.commit();
        // The controller restores the filter it saved, so a recreated screen keeps it.
        controller = new ExportFormController(fragment, savedInstanceState);
    }

    @Override
    public final IFormController getFormController() {
        return controller;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }
}
