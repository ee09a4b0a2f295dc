package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.common.AuthHost;
import app.bind.ui.BindActionFragment;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.ManagePushFragment;
import app.util.ThemeUtils;

/**
 * Turns the auth-code push on or off for this device (extra BindActionType: 5 on, 6 off). The
 * screen is a ManagePushFragment whose steps a BindActionFragment drives; on success the
 * controller finishes with RESULT_OK and the action type, which callers expect for request 45.
 */
public class ManagePushActivity extends AuthHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.manage_push_activity);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);
        ((TextView) findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.managePushTitle));

        FragmentManager fragmentManager = getSupportFragmentManager();
        ManagePushFragment fragment = (ManagePushFragment) fragmentManager.findFragmentById(ViewIds.activityRoot);
        if (fragment == null) {
            fragment = new ManagePushFragment();
            // The caller's extras, BindActionType among them, become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction().replace(ViewIds.activityRoot, fragment).commitNow();
        }
        // The controller reads the step to resume from the saved state; a fresh start begins at 1.
        bindController = new BindActionFragment(fragment, savedInstanceState, 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bindController != null) {
            outState.putInt("BindStep", bindController.stepId);
        }
    }

    @Override
    public void onBackPressed() {
        bindController.goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            bindController.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
