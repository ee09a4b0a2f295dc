/*
 * Shows the security settings fragment on creation. A new intent whose extras carry
 * CHANGE_PASSWORD true switches the screen to password changing: the title changes and a
 * ChangePasswordFragment replaces the content on the back stack. The fragment is bound to a
 * ChangePasswordController. passwordController stays null until that happens. onResume redraws its
 * form when it exists, and getFormController returns it, which is null before.
 */
package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.ActivityResultBaseActivity;
import app.changepassword.ChangePasswordFragment;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.security.settings.SecuritySettingsFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.ChangePasswordController;
import com.valritix.mbcphone.widget.forms.IFormController;

public class SecuritySettingsActivity extends ActivityResultBaseActivity {
    public ChangePasswordController passwordController;
    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, setup stops here and titleView is left
        // unset.
        if (this.hasInitialized) return;

        setContentView(LayoutIds.security_settings_activity);
        View appBar = findViewById(ViewIds.appbar);
        // titleView is kept so that onNewIntent can later change the title text.
        this.titleView = (TextView) appBar.findViewById(ViewIds.title);

        Toolbar toolbar = (Toolbar) appBar.findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);

        SecuritySettingsFragment fragment = new SecuritySettingsFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.content, fragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without extras leaves the current screen unchanged.
        if (intent.getExtras() == null) {
            return;
        }

        // A missing flag counts as false, so only an explicit true opens password changing.
        boolean bundleNeedChangePassword = intent.getExtras().getBoolean("CHANGE_PASSWORD", false);
        if (bundleNeedChangePassword) {
            this.titleView.setText(ResourceStrings.getString(this, ResourceIds.changePasswordTitle));
            int screenID = ChangePasswordFragment.DEFAULT_FLAG;
            Bundle bundle = new Bundle(1);
            // Passed as an argument to the change-password fragment.
            bundle.putBoolean("IsAuthorizationCompleted", true);
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            fragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(ViewIds.content, fragment, null);
            // Because of the back stack entry, back removes the password fragment and shows the
            // settings fragment again.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            // Kept in a field so that onResume and getFormController can reach the controller for
            // the fragment now on screen.
            this.passwordController = new ChangePasswordController(fragment);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The check matters because the controller exists only after a CHANGE_PASSWORD intent.
        if (this.passwordController != null) {
            this.passwordController.drawForm();
        }
    }

    @Override
    public final IFormController getFormController() {
        return this.passwordController;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home uses the superclass back handling, so on the password screen it pops back to
            // the settings.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
