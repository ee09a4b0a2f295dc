package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;

import app.auth.ui.StatusBarColorActivity;
import app.offices.OfficesFragment;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * The bank's offices and ATMs on a map and in a list, opened from the menu, the login screens, or
 * as the branch picker of a form (the chosen branch is returned as the activity result).
 */
public class AtmsOfficesActivity extends StatusBarColorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.atms_offices_activity);
        if (savedInstanceState == null) {
            OfficesFragment fragment = new OfficesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment).commit();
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
