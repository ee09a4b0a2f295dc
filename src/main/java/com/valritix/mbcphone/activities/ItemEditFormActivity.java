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
import app.resources.ViewIds;
import app.screens.DictItemEditFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;

/**
 * Form of one item edited in a single DictItemEditFragment (a dictionary item, an address), with a
 * field list and a save button under the common app bar. The fragment gets the activity's extras as
 * arguments; the subclass sets the title and makes the form controller. Back and Up ask before
 * leaving.
 */
public abstract class ItemEditFormActivity extends ActivityResultBaseActivity implements IBackPressHost {

    public ExitConfirmDialog backPressHandler;

    /** Sets the app bar title from the extras, where the form has a title of its own. */
    protected abstract void setFormTitle(Bundle extras);

    /** Makes the form controller over the fragment, whose arguments are already set. */
    protected abstract void createFormController(DictItemEditFragment fragment, Bundle savedInstanceState);

    /** Puts the string resource into the app bar title. */
    protected final void setTitleText(int titleResId) {
        ((TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, titleResId));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.dictionary_item_form_activity);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        setFormTitle(extras);

        DictItemEditFragment fragment = new DictItemEditFragment();
        fragment.setArguments(new Bundle(extras));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.content, fragment, null);
        ft.commit();
        // The controller reads the fragment's arguments, so they are set before it is made.
        createFormController(fragment, savedInstanceState);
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
        getFormController().saveState(outState);
    }

    @Override
    public final void goBackToParent() {
        // super directly: this class's onBackPressed would ask again.
        super.onBackPressed();
    }
}
