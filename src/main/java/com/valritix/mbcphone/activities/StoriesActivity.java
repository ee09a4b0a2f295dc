package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.a_2;
import androidx.fragment.app.w0_2;

import app.auth.ui.StatusBarColorActivity;
import app.hosts.ActivityHost;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.StoriesFragment;

import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.StoriesFormController;

/**
 * Stories screen. Every touch and back event is routed through its controller.
 */
public class StoriesActivity extends StatusBarColorActivity implements ActivityHost {
    public StoriesFormController storiesController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;
        setContentView(LayoutIds.stories_activity);
        Bundle bundle = new Bundle();
        // The extras must be non-null for putAll.
        bundle.putAll(getIntent().getExtras());
        StoriesFragment fragment = new StoriesFragment();
        fragment.setArguments(bundle);
        w0_2 fm = getSupportFragmentManager();
        a_2 fragmentTransactionEnd = FragmentStringUtils.newFragmentTransaction(fm, fm);

        fragmentTransactionEnd.e(ViewIds.content, fragment, null);
        fragmentTransactionEnd.g(false);

        this.storiesController = new StoriesFormController(fragment);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The controller sees every touch before normal dispatch, but it cannot consume the event;
        // dispatch always continues.
        this.storiesController.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onBackPressed() {
        // The superclass is never called, so leaving the screen is entirely up to the controller.
        this.storiesController.onBackPressed();
    }

    @Override
    public final IFormController getFormController() {
        return this.storiesController;
    }
}
