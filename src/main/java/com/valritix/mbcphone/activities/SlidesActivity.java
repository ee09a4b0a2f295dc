/*
 * Shows a slides screen. onCreate copies the intent extras into a SlidesFragment, commits it into
 * the content container and binds a SlidesFormController to it. Both onSaveInstanceState overloads
 * let that controller write its state, and back presses are ignored.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.auth.ui.StatusBarColorActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.SlidesFragment;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.SlidesFormController;

public class SlidesActivity extends StatusBarColorActivity implements ActivityHost {
    public SlidesFormController slidesController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate returns here and
        // slidesController stays null.
        if (hasInitialized) return;
        setContentView(LayoutIds.slides_activity);
        Bundle bundle = new Bundle();
        // The extras are copied into a fresh Bundle that becomes the fragment's arguments.
        bundle.putAll(getIntent().getExtras());
        SlidesFragment fragment = new SlidesFragment();
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionEndBirthdayProd = fm.beginTransaction();

        fragmentTransactionEndBirthdayProd.replace(ViewIds.content, fragment, null);
        fragmentTransactionEndBirthdayProd.commit();

        // Stored in a field so that the save methods and getFormController can reach it.
        this.slidesController = new SlidesFormController(fragment);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.slidesController.saveState(outState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable overload also saves only into outState; nothing is written to
        // outPersistentState by the controller.
        this.slidesController.saveState(outState);
    }

    @Override
    public final IFormController getFormController() {
        return this.slidesController;
    }

    /**
     * The empty body swallows back presses, so back never closes this screen.
     */
    @Override
    public final void onBackPressed() {
    }
}
