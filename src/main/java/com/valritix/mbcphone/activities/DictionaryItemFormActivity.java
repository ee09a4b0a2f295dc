package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ExitConfirmDialog;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.listeners.DictionaryItemHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.DictItemEditFragment;
import app.util.ThemeUtils;
import hosts.IBackPressHost;

import com.valritix.mbcphone.widget.forms.DictionaryItemFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Form of one item of a user dictionary (DictionaryName), opened with DictionaryItemData to edit
 * the item or without it to add one. Hosts a single DictItemEditFragment; the saved item comes
 * back as RESULT_OK. Back and Up ask before leaving.
 */
public class DictionaryItemFormActivity extends ActivityResultBaseActivity implements DictionaryItemHost, IBackPressHost {

    public DictionaryItemFormController formController;
    public ExitConfirmDialog backPressHandler;

    @Override
    public final IFormController getFormController() {
        return formController;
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

        // Only the goods dictionary has titles of its own; other dictionaries keep the layout's.
        if ("GoodsService".equals(extras.getString("DictionaryName"))) {
            int titleResId = extras.containsKey("DictionaryItemData")
                    ? ResourceIds.dictionaryGoodsEditItemForm : ResourceIds.dictionaryGoodsAddItemForm;
            ((TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, titleResId));
        }

        DictItemEditFragment fragment = new DictItemEditFragment();
        fragment.setArguments(new Bundle(extras));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.content, fragment, null);
        ft.commit();
        // The controller reads the fragment's arguments, so they are set before it is made.
        formController = new DictionaryItemFormController(fragment, savedInstanceState);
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
