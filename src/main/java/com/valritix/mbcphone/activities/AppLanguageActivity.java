package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.language.LanguagesFragment;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

/**
 * Lets the user pick the language of the app's texts. The list is a LanguagesFragment, which
 * closes this screen with RESULT_OK once the chosen language is loaded, so the caller (request
 * 103) rebuilds itself in the new language.
 */
public class AppLanguageActivity extends StatusBarColorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.languages_activity);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);
        TextView title = findViewById(ViewIds.appbar).findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(this, ResourceIds.appLanguagesTitle));

        if (getSupportFragmentManager().findFragmentById(ViewIds.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.content, new LanguagesFragment(), LanguagesFragment.TAG).commit();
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
