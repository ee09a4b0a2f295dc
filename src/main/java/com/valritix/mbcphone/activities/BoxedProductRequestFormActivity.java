/*
 * Hosts the form for a boxed product request: it sets up the toolbar and title, passes a copy of
 * the launching intent's extras to a BoxedProductRequestEditFragment, and wraps that fragment in
 * an edit form controller. The same controller object is returned both as the form controller and
 * as the document data listener, and it writes its own state into the activity's instance state
 * bundle. Leaving the form ends in goBackToParent, which runs the platform back handling.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.auth.ui.ActivityResultBaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BoxedProductRequestEditFragment;
import app.attachment.upload.ResourceStrings;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.BoxedProductRequestEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import listeners.ControllerProvider;
import app.forms.DocumentDataProvider;
import listeners.DocumentDataListener;
import hosts.IBackPressHost;

public class BoxedProductRequestFormActivity extends ActivityResultBaseActivity implements ControllerProvider,
        IBackPressHost, DocumentDataProvider {

    public BoxedProductRequestEditFormController editFormController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the base class has already initialized, leaving editFormController
        // unset.
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.boxed_product_request_form_activity);
        Bundle bundle = getIntent().getExtras();
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        TextView textView = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        textView.setText(ResourceStrings.getString(this, ResourceIds.boxedProductConnecting));

        BoxedProductRequestEditFragment editFragment = new BoxedProductRequestEditFragment();
        Bundle args = new Bundle();
        // Every intent extra is copied into a fresh Bundle, so the fragment gets its own arguments
        // rather than the intent's bundle.
        args.putAll(bundle);
        editFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment replaces the content directly, without adding to the back stack.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.content, editFragment, null);
        transaction.commit();
        // The controller is built right after commit, which only schedules the transaction, so the
        // fragment is not attached yet; the saved state, null on a first start, is handed over
        // here.
        editFormController = new BoxedProductRequestEditFormController(editFragment, savedInstanceState);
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
        // The Up button takes the same path as the hardware back key.
        onBackPressed();
        return true;
    }

    @Override
    public final void goBackToParent() {
        // Runs the superclass back handling directly, as the IBackPressHost entry point for
        // actually leaving the form.
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its state after the base class, into the same bundle that onCreate
        // later passes back to it on recreation.
        editFormController.saveState(outState);
    }
}
