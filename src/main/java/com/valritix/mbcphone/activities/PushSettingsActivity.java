package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.auth.AuthStepHandler;
import app.auth.ui.StatusBarColorActivity;
import app.push.PushPromptState;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.screens.SwitchCheckListener;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;

/**
 * Switches for information pushes and for pushes with authorization codes. The information switch
 * is sent to the push service at once; the code switch goes through the device binding flow of
 * the push management screen (result 45).
 */
public class PushSettingsActivity extends StatusBarColorActivity {

    public AuthStepHandler pushSettingsController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.push_settings_activity);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        AuthStepHandler controller = new AuthStepHandler();
        controller.holder = this;
        controller.target = findViewById(ViewIds.activityRoot);
        controller.owner = new SwitchCheckListener(controller, 1);
        controller.extra = new SwitchCheckListener(controller, 0);
        pushSettingsController = controller;

        // The settings were loaded from the server when the main screen bound the push service.
        PushPromptState state = (PushPromptState) MBSClient.instance.pushManager.pushCore;
        controller.setPushSwitchChecked(false, Boolean.TRUE.equals(state.infoPushOn));
        controller.setPushSwitchChecked(true, Boolean.TRUE.equals(state.authCodePushOn));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The code switch was put back when the binding flow started; its confirmed result sets
        // it: bind action 5 enables and 6 disables.
        if (requestCode == 45) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                pushSettingsController.setPushSwitchChecked(true, data.getIntExtra("BindActionType", 0) == 5);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
