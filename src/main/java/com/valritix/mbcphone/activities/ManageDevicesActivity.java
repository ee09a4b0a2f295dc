package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.attachment.upload.ResourceStrings;
import app.bind.ui.BindActionFragment;
import app.common.AuthHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.ManageDevicesFragment;
import app.util.ThemeUtils;

/**
 * Binds this device (BindActionType 0) or unbinds one (1 or 2, DeviceBankRecordId) step by step;
 * the result goes back to the screen that started it.
 */
public class ManageDevicesActivity extends AuthHost {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.manage_devices_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, extras.getInt("BindActionType") == 0
                ? ResourceIds.bindDevicePageTitle : ResourceIds.unbindDevicePageTitle));

        ManageDevicesFragment fragment = new ManageDevicesFragment();
        fragment.setArguments(new Bundle(extras));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.content, fragment, null);
        transaction.commit();
        // The controller reads the bind action type from the fragment's arguments and resumes the
        // saved step, if any.
        bindController = new BindActionFragment(fragment, savedInstanceState, 0);
    }

    @Override
    public final void onBackPressed() {
        bindController.goBack();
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
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("BindStep", bindController.stepId);
        bindController.activePresenter.saveState(outState);
    }
}
