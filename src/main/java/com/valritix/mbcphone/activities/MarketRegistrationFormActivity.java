package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.ActivityResultBaseActivity;
import app.attachment.upload.ResourceStrings;
import app.forms.DocumentDataProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.MarketRegistrationEditFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;
import listeners.ControllerProvider;
import listeners.DocumentDataListener;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.MarketRegistrationEditFormController;

/**
 * Registration of a point of sale in the fast payment system, new or (with BankRecordID) an
 * existing one; hosts the edit fragment and its form controller.
 */
public class MarketRegistrationFormActivity extends ActivityResultBaseActivity implements ControllerProvider,
        IBackPressHost, DocumentDataProvider {

    public MarketRegistrationEditFormController editFormController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.market_registration_form_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView titleView = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        titleView.setText(ResourceStrings.getString(this, ResourceIds.marketRegistration));

        MarketRegistrationEditFragment editFragment = new MarketRegistrationEditFragment();
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        editFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content, editFragment, null);
        transaction.commit();
        editFormController = new MarketRegistrationEditFormController(editFragment, savedInstanceState);
    }

    @Override
    public final IDocumentFormController getFormController() {
        return editFormController;
    }

    @Override
    public final DocumentDataListener getDocumentDataListener() {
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
