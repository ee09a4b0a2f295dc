/*
 * Displays a tariff. onCreate uses the intent extras as the arguments of a TariffViewFragment and
 * commits it with a KindRunnable that runs once the commit has been carried out. It then builds a
 * TariffViewFormController from the fragment and the saved state. Home and back both use the
 * default back handling, and the controller writes its state on save.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;

import app.util.KindRunnable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.auth.ui.StatusBarColorActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.TariffViewFragment;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.TariffViewFormController;

public class TariffFormActivity extends StatusBarColorActivity implements ActivityHost {

    public static final int defaultCode = 0;
    public TariffViewFormController formController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate returns here and formController
        // stays null.
        if (this.hasInitialized) return;

        setContentView(LayoutIds.tariff_form_activity);
        TariffViewFragment fragment = new TariffViewFragment();
        // The extras are given to the fragment directly as its arguments, with no copy made and no
        // mode key added.
        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.content, fragment, null);

        // Register a callback to run after commit; this disallows adding to the back stack
        KindRunnable commitCallback = new KindRunnable(5, this);
        fragmentTransaction.runOnCommit(commitCallback);
        fragmentTransaction.commit();
        // commit() is asynchronous, so the controller is built before the fragment is attached to
        // the activity.
        this.formController = new TariffViewFormController(fragment, savedInstanceState);
    }

    @Override
    public final IFormController getFormController() {
        return this.formController;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home calls the superclass back handling directly and always returns true.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller writes its state after the superclass, into the same bundle that the next
        // onCreate receives.
        this.formController.saveState(outState);
    }
}
