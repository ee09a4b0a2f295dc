package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.DictItemEditFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;

import com.valritix.mbcphone.widget.forms.AddressEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Form of a postal address, opened for a result with the address to edit in DATA (and the
 * DictionaryName and FieldName of the field that asked for it). The edited address comes back in
 * DATA with RESULT_OK, together with those extras. Hosts one form fragment that the
 * AddressEditFormController draws; Back and Up ask before leaving.
 */
public class AddressFormActivity extends ActivityResultBaseActivity implements IBackPressHost {

    public AddressEditFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IFormController getFormController() {
        return formController;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        // The address form has the same shape as a dictionary item form: a field list and a save
        // button under the common app bar.
        setContentView(LayoutIds.dictionary_item_form_activity);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.address));

        DictItemEditFragment fragment = new DictItemEditFragment();
        fragment.setArguments(new Bundle(extras));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.content, fragment, null);
        ft.commit();
        // The controller reads the address from the fragment's arguments, so they are set first.
        formController = new AddressEditFormController(fragment, savedInstanceState);
        backPressHandler = new ExitConfirmDialog(this);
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

    @Override
    public final void goBackToParent() {
        // super directly: this class's onBackPressed would ask again.
        super.onBackPressed();
    }
}
