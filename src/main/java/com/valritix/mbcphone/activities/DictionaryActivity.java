package com.valritix.mbcphone.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.DictionaryPresenter;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.ThemeUtils;

/**
 * Full-screen picker for a dictionary with search fields (the extras name it: DictionaryName,
 * Title, ...). The picked item comes back as RESULT_OK with its "DictionaryItemData"; leaving
 * without a pick returns RESULT_CANCELED.
 */
public class DictionaryActivity extends StatusBarColorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;

        setContentView(LayoutIds.dictionary_activity);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);

        if (getSupportFragmentManager().findFragmentById(ViewIds.content) == null) {
            ListFragment fragment = new ListFragment();
            fragment.setArguments(new Bundle(getIntent().getExtras()));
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

    /**
     * The dictionary's list and search, run by a {@link DictionaryPresenter}; the presenter puts
     * the title into the activity's toolbar and returns the pick to it.
     */
    public static class ListFragment extends BaseFragment {

        public DictionaryPresenter presenter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            presenter = new DictionaryPresenter(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = presenter.createView(savedInstanceState);
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            presenter.registerListeners();
        }

        @Override
        public void onPause() {
            super.onPause();
            presenter.unregisterListeners();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("Search", presenter.searchQuery);
        }
    }
}
