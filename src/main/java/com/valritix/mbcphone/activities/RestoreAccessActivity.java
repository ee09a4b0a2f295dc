package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.RestoreAccessFragment2;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.RestoreAccessFormController;

/**
 * Recovers access without the password: login and INN, the control question, then a new
 * password. On success it returns RESULT_OK with "Login" and "Password", with which the caller
 * (request 136) signs in.
 */
public class RestoreAccessActivity extends StatusBarColorActivity {

    public RestoreAccessFormController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.restore_access_activity);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, ResourceIds.restoreAccessTitle));

        RestoreAccessFragment2 fragment = (RestoreAccessFragment2) getSupportFragmentManager().findFragmentById(ViewIds.content);
        if (fragment == null) {
            fragment = new RestoreAccessFragment2();
            getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment).commit();
        }
        controller = new RestoreAccessFormController(fragment, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The form is drawn into the fragment's view, which exists from here on; drawing again on
        // a later start keeps the step already shown.
        if (controller != null) {
            controller.draw();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller reads its step back from the savedInstanceState given to it in onCreate;
        // a screen restored into a new process has none, as it starts the app anew.
        if (controller != null) {
            controller.saveState(outState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
