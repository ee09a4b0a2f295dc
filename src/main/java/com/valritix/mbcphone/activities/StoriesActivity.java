/*
 * Shows a stories screen. onCreate copies the intent extras into a StoriesFragment and binds a
 * StoriesFormController to it. Every touch on the activity goes to that controller before normal
 * dispatch, and back presses are handled by the controller alone.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.auth.ui.StatusBarColorActivity;
import app.hosts.ActivityHost;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.StoriesFragment;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.StoriesFormController;

public class StoriesActivity extends StatusBarColorActivity implements ActivityHost {
    public StoriesFormController storiesController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate returns here and
        // storiesController stays null.
        if (hasInitialized) return;
        setContentView(LayoutIds.stories_activity);
        Bundle bundle = new Bundle();
        bundle.putAll(getIntent().getExtras());
        StoriesFragment fragment = new StoriesFragment();
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionEnd = fm.beginTransaction();

        fragmentTransactionEnd.replace(ViewIds.content, fragment, null);
        fragmentTransactionEnd.commit();

        this.storiesController = new StoriesFormController(fragment);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The controller sees each event, including those that child views consume later. Its
        // result does not affect the value returned here.
        this.storiesController.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onBackPressed() {
        // The superclass is not called, so whether back closes the activity depends entirely on
        // the controller.
        this.storiesController.onBackPressed();
    }

    @Override
    public final IFormController getFormController() {
        return this.storiesController;
    }
}
