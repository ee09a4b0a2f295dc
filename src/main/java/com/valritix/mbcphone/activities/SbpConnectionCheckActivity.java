/*
 * Shows the fast-payments connection-check screen inside the standard app bar. onCreate sets the
 * layout and toolbar, then puts a new SbpConnectionCheckFragment in the content container. It then
 * builds a SbpConnectionCheckController around that same fragment instance. The toolbar's home
 * button takes the plain back route.
 */
package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.SbpConnectionCheckFragment;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.forms.SbpConnectionCheckController;

public class SbpConnectionCheckActivity extends StatusBarColorActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the inherited hasInitialized flag is set, onCreate stops here, so no layout,
        // toolbar, fragment or controller is created on that pass.
        if (hasInitialized) return;

        setContentView(LayoutIds.sbp_connection_check_activity);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in action bar title is hidden because the title is written into the app bar's
        // own title TextView just below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ThemeUtils.applyActionBarIcon(this);

        ((TextView) findViewById(ViewIds.appbar).findViewById(ViewIds.title)).setText(ResourceStrings.getString(this, ResourceIds.fastPaymentsSystem));

        SbpConnectionCheckFragment sbpConnectionCheckFragment = new SbpConnectionCheckFragment();
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(ViewIds.content, sbpConnectionCheckFragment, null);
        fragmentTransaction.commit();

        // The controller is not stored in a field, so the activity keeps no reference to it after
        // onCreate returns.
        new SbpConnectionCheckController(sbpConnectionCheckFragment);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home goes straight to the superclass back handling, with no exit confirmation.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
