package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.MyDealRequestEditFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.MyDealRequestEditFormController;

import hosts.IBackPressHost;
import listeners.ControllerProvider;

/**
 * Form of a request to connect the "My Deal" service (MyDealApp). The intent extras (ActionID,
 * BankRecordID) go to the edit fragment; the controller loads the form and draws it.
 */
public class MyDealRequestFormActivity extends ActivityResultBaseActivity implements ControllerProvider, IBackPressHost {

    public MyDealRequestEditFormController editFormController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.my_deal_request_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, ResourceIds.myDealConnecting));

        MyDealRequestEditFragment editFragment = new MyDealRequestEditFragment();
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        editFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content, editFragment, null).commit();
        // Built after the transaction, with the saved state so the form comes back after recreation.
        editFormController = new MyDealRequestEditFormController(editFragment, savedInstanceState);
    }

    @Override
    public final IDocumentFormController getFormController() {
        return editFormController;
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
    public final void goBackToParent() {
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        editFormController.saveState(outState);
    }
}
